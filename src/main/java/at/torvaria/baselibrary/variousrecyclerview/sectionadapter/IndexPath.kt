package at.torvaria.baselibrary.variousrecyclerview.sectionadapter

/**
 * Place of an item in a [SectionedRecyclerViewAdapter]: its [section] and its [row] among that
 * section's items (the header is not counted).
 */
data class IndexPath(val section: Int, val row: Int)

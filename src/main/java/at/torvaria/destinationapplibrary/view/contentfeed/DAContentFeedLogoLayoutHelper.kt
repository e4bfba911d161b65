/*
 * Holds an optional list of logo cell contents that updateLayout can replace, and hands out a
 * fresh copy of it each time dataSourceContent is read.
 */
package at.torvaria.destinationapplibrary.view.contentfeed

class DAContentFeedLogoLayoutHelper(
    private var layout: List<DALogosTileViewCell.CellContent>?
) {
   private var _dataSourceContent: MutableList<DALogosTileViewCell.CellContent> = mutableListOf()

    val dataSourceContent: List<DALogosTileViewCell.CellContent>
        get() {
            // A null layout yields an empty list, never null.
            val list = this.layout ?: return mutableListOf()
            val dataSource = mutableListOf<DALogosTileViewCell.CellContent>()

            dataSource.addAll(list)

            return dataSource
        }

    fun updateLayout(layout: List<DALogosTileViewCell.CellContent>?) {
        this.layout = layout
    }
}

package at.torvaria.destinationapplibrary.view.contentfeed

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.SectionedRecyclerViewAdapter

/**
 * [GridLayoutManager] for [DAContentFeedCollectionAdapter].
 * Tells the layout manager how many spans an item takes depending on how it is represented in the list.
 */
class DAContentFeedGridLayoutManager @JvmOverloads constructor(
    context: Context,
    private var adapter: DAContentFeedCollectionAdapter,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : GridLayoutManager(
    context,
    2
) {
    init {

        // Two-column grid. Headers, footers and panorama items fill both columns, and other items
        // take one. A line with one item gives 2 spans. A line with two items gives 1 span each,
        // so they sit side by side.
        spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                /*
                   Returns the number of spans occupied by the item at `position`.
                   @param position The adapter position of the item
                   @return The number of spans occupied by the item at the provided position
                 */
                val typeWithSectionIndex = adapter.getTypeMetaByPosition(position)
                return typeWithSectionIndex?.let {
                    when (it.component) {
                        SectionedRecyclerViewAdapter.ListComponent.HEADER -> 2
                        SectionedRecyclerViewAdapter.ListComponent.FOOTER -> 2
                        SectionedRecyclerViewAdapter.ListComponent.ITEM -> {
                            // Uses the same adapter position as the lookup above, so panorama is
                            // decided per line of the feed layout.
                            if (adapter.getIsPanorama(position)) {
                                2
                            } else {
                                1
                            }
                        }
                    }
                } ?: 2 // no type info for this position: full width
            }
        }

    }
}

/*
 * Builds a two-column grid layout manager whose span lookup asks the given adapter whether a
 * position is a header. Headers take both columns and every other item takes one.
 */
package at.torvaria.destinationapplibrary.view.contentfeed

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager

class DAContentFeedLogoLayoutManager @JvmOverloads constructor(context: Context,
                                                               adapter: DAContentFeedLogoCollectionAdapter,
                                                               attrs: AttributeSet? = null,
                                                               defStyleAttr: Int = 0,
                                                               defStyleRes: Int = 0) : GridLayoutManager(context, 2) {
    private lateinit var adapter :DAContentFeedLogoCollectionAdapter

    init {
        // The lookup reads the lateinit adapter, so it must not run before the assignment at the
        // end of init.
        this.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (this@DAContentFeedLogoLayoutManager.adapter.isHeader(position)) return 2
                return 1
            }
        }

        this.adapter = adapter
    }
}

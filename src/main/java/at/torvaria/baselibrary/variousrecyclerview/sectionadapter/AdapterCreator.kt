package at.torvaria.baselibrary.variousrecyclerview.sectionadapter

import android.view.View
import android.view.ViewGroup

/**
 * A pluggable cell factory: builds the cell view of type [V] and fills it from an item of type
 * [T].
 */
interface AdapterCreator<V : View, T> : BaseAdapterCreator {

    /**
     * Builds the cell view for [parent] without attaching it; the RecyclerView attaches it.
     */
    fun createView(parent: ViewGroup): V

    /**
     * Fills [view], made by [createView], from [item].
     */
    fun bind(view: V, item: T)
}

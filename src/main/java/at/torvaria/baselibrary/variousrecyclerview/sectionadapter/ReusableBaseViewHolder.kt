package at.torvaria.baselibrary.variousrecyclerview.sectionadapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A view holder whose [view] was made by [creator] and is filled by it.
 */
open class ReusableBaseViewHolder<V : View, T>(
    val view: V,
    private val creator: AdapterCreator<V, T>
) : RecyclerView.ViewHolder(view) {

    /**
     * Lets the creator fill [view] from [item]. Subclasses call it first and attach their
     * listeners after it.
     */
    open fun bind(item: T) {
        creator.bind(view, item)
    }
}

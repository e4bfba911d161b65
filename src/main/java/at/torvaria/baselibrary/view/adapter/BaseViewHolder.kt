package at.torvaria.baselibrary.view.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A view holder that shows items of type [T] in its item view.
 */
abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Puts [item] into the item view.
     *
     * @param renderType lets a holder show an item in more than one way; 0 by default
     */
    abstract fun bind(item: T, renderType: Int = 0)
}

/*
 * Supplies the content feed's default header cell: createView inflates layout_home_header without
 * attaching it, and bind fills that same view from a HeaderData item each time the adapter shows
 * it.
 */
package at.torvaria.destinationapplibrary.view.contentfeed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.AdapterCreator
import at.torvaria.destinationapplibrary.databinding.LayoutHomeHeaderBinding

object ContentFeedViewHolderCreator {

    /**
     * The content feed's default header: title, and the subtitle unless it is empty.
     */
    class Header(
        context: Context
    ) : AdapterCreator<View, DAContentFeedCollectionAdapter.HeaderData> {

        var context = context

        override fun createView(parent: ViewGroup): View {
            // attachToRoot is false so the RecyclerView attaches the view itself.
            return LayoutHomeHeaderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ).root
        }

        override fun bind(view: View, item: DAContentFeedCollectionAdapter.HeaderData) {

            // The two text views are looked up again on every call, and this throws if the view
            // lacks either id.
            LayoutHomeHeaderBinding.bind(view).apply {
                textViewTitle.text = item.title

                // Both branches set visibility because a recycled view may arrive with the
                // subtitle hidden by an earlier item; null or an empty subtitle hides it.
                if (item.subtitle.isNullOrEmpty()) {
                    textViewSubtitle.visibility = View.GONE
                } else {
                    textViewSubtitle.visibility = View.VISIBLE
                    textViewSubtitle.text = item.subtitle
                }
            }
        }
    }
}

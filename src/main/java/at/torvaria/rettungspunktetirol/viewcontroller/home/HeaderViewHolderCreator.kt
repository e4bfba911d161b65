/*
 * Builds and fills the home header row for the content feed adapter. createView inflates the
 * custom header layout. bind writes the title and subtitle into that layout, then shows or hides
 * the user line depending on the item's loggedInUser.
 */
package at.torvaria.rettungspunktetirol.viewcontroller.home

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import at.torvaria.baselibrary.extenstion.inflate
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.AdapterCreator
import at.torvaria.destinationapplibrary.view.contentfeed.DAContentFeedCollectionAdapter
import at.torvaria.rettungspunktetirol.R

class HeaderViewHolderCreator(context: Context): AdapterCreator<View, DAContentFeedCollectionAdapter.HeaderData> {

    var context = context

    override fun bind(view: View, item: DAContentFeedCollectionAdapter.HeaderData) {

        // The adapter passes in the library HeaderData type, so any instance that is not this
        // subclass makes the cast throw ClassCastException.
        item as HeaderData
        val textViewTitle: TextView = view.findViewById(R.id.textView_title)
        val textViewSubtitle: TextView = view.findViewById(R.id.textView_subtitle)
        val textViewLoggedInUser: TextView = view.findViewById(R.id.textView_loggedInUser)

        textViewTitle.text = item.title
        textViewSubtitle.text = item.subtitle

        // Shown with the user's name; hidden without a user.
        item.loggedInUser?.let {
            textViewLoggedInUser.visibility = View.VISIBLE
            textViewLoggedInUser.text = item.loggedInUser
        } ?: run { textViewLoggedInUser.visibility = View.GONE }

    }

    override fun createView(parent: ViewGroup): View {

        return parent.inflate(R.layout.layout_custom_home_header, false)
    }
}

/*
 * Routes a tap on a content-feed item to the matching DestinationOpeningProcessor call, chosen by
 * the item's concrete type. didSelect first asks customSelectItem, and default handling runs only
 * when that returns false. The random web resource, web resource, web category and search branches
 * do anything only when mapLink is non-null, and the first three prefer the item's own mapUrl over
 * mapLink. Search items first show a modal dialog to collect a term. Plain resources and links
 * open directly, while logo, quicktour and camera items are ignored.
 */
package at.torvaria.destinationapplibrary.view.contentfeed

import android.content.Context
import android.text.InputFilter
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import at.torvaria.baselibrary.util.LocalizedString
import at.torvaria.destinationapplibrary.R
import at.torvaria.destinationapplibrary.dao.model.DAContentFeedItem
import at.torvaria.destinationapplibrary.view.util.DestinationOpeningProcessor

class ContentFeedSelectProcessor(
    var context: Context,
    var mapLink: String?
) {

    /**
     * Returns false here, so didSelect always goes on to the type dispatch; a true result would
     * make didSelect return before any default handling.
     */
    fun customSelectItem(adapter: DAContentFeedCollectionAdapter, item: DAContentFeedItem): Boolean {
        return false
    }

    fun didSelect(adapter: DAContentFeedCollectionAdapter, item: DAContentFeedItem) {

        if (customSelectItem(adapter, item)) return

        when (item) {

            is DAContentFeedItem.RandomWebResourceContentFeedItem -> {
                // With mapLink null nothing opens; otherwise the item's mapUrl wins when set, e.g.
                // mapUrl null and mapLink set passes mapLink.
                mapLink?.let {
                    DestinationOpeningProcessor.openWebResource(
                        context,
                        item.title,
                        item.mapUrl ?: it,
                        item.resId,
                        item.parameter
                    )
                }
            }

            is DAContentFeedItem.SearchWebContentContentFeedItem -> {

                mapLink?.let {
                    // A fresh EditText is built for each tap, and its length filter caps typed or
                    // pasted text at 150 characters.
                    val et = EditText(context)
                    val maxLength = 150
                    et.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))

                    val builder = AlertDialog.Builder(context)
                    builder.setTitle(LocalizedString.Search.stringRes)
                    builder.setMessage(LocalizedString.EnterSearchTerm.stringRes)
                    // Back presses and outside taps do not dismiss the dialog, so only the OK or
                    // cancel button closes it.
                    builder.setCancelable(false)

                    builder.setView(et) // passe EditText an

                    // The text is read when OK is pressed and passed on as typed, which may be an
                    // empty string.
                    builder.setPositiveButton(android.R.string.ok) { dialog, which ->
                        val searchString = et.text.toString()
                        // hier ist maxlength nicht notwendig, wird schon durch InputFilter geregelt.
                        val pathComponents = ArrayList<String>()
                        pathComponents.add(searchString)

                        // The base URL here comes from mapLink itself, read again when OK is
                        // pressed, not from the item's mapUrl.
                        DestinationOpeningProcessor.openAndSearchWebContent(
                            context,
                            item.title,
                            searchString,
                            mapLink!!,
                            mutableMapOf()
                        )
                    }
                    builder.setNegativeButton(R.string.cancel) { dialog, which ->
                        // Do nothing.
                    }

                    val dialog = builder.create()
                    dialog.show()
                }
            }

            is DAContentFeedItem.ResourceContentFeedItem -> {
                // Resources need no mapLink; each image is passed as its fullPath string, in the
                // item's image order.
                DestinationOpeningProcessor.openResource(
                    context,
                    item.title,
                    item.teaser,
                    item.description,
                    item.images.map { it.fullPath })
            }

            is DAContentFeedItem.WebResourceContentFeedItem -> {
                // Same rule as the random web resource branch: nothing happens without mapLink,
                // and the item's mapUrl takes precedence.
                mapLink?.let {
                    DestinationOpeningProcessor.openWebResource(
                        context,
                        item.title,
                        item.mapUrl ?: it,
                        item.resId,
                        item.parameter
                    )
                }
            }

            is DAContentFeedItem.WebCategoryContentFeedItem -> {
                // Categories are opened by catId, with the same mapLink and mapUrl precedence as
                // the web resource branches.
                mapLink?.let {
                    DestinationOpeningProcessor.openWebCategory(
                        context,
                        item.title,
                        item.mapUrl ?: it,
                        item.catId,
                        item.parameter
                    )
                }
            }

            is DAContentFeedItem.LinkContentFeedItem -> {
                // Links open without needing mapLink, using the item's own target and link.
                DestinationOpeningProcessor.openLink(
                    context,
                    item.title,
                    item.linkTarget,
                    item.link
                )
            }

            is DAContentFeedItem.LogosContentFeedItem -> {
                // do nothing
            }

            is DAContentFeedItem.QuicktourContentFeedItem -> {
                // do nothing
            }

            is DAContentFeedItem.CameraContentFeedItem -> {
                // do nothing
            }
        }
    }
}

/*
 * Turns a tapped navigation area entry into an action. didSelect first offers the item to
 * customSelectItem, then dispatches on the item's subtype to the matching
 * DestinationOpeningProcessor opener, passing the stored context and, for web entries, a map URL.
 */
package at.torvaria.destinationapplibrary.view.navigationarea

import android.content.Context
import at.torvaria.destinationapplibrary.dao.model.DANavigationAreaItem
import at.torvaria.destinationapplibrary.view.util.DestinationOpeningProcessor

class NavigationAreaSelectProcessor(var context: Context, var mapLink: String?) {

	fun didSelect(adapter: ContwiseNavigationAreaListAdapter, item: DANavigationAreaItem) {

		// customSelectItem returns false, so every call goes on to the subtype dispatch below.
		if(customSelectItem(adapter, item))
			return

		when (item) {
			is DANavigationAreaItem.WebCategoryNavigationAreaItem -> {
				// Nothing opens while mapLink is null, even if the item has its own mapUrl;
				// otherwise the item's mapUrl, when set, takes precedence over mapLink.
				item.let { item ->
					mapLink?.let { link ->
						DestinationOpeningProcessor.openWebCategory(
							context,
							item.title,
							item.mapUrl ?: link,
							item.catId,
							item.parameter
						)
					}
				}
			}
			is DANavigationAreaItem.WebResourceNavigationAreaItem -> {
				// Same mapLink rule as for web categories, keyed by the resource id instead of the
				// category id.
				item.let { item ->
					mapLink?.let { link ->
						DestinationOpeningProcessor.openWebResource(
							context,
							item.title,
							item.mapUrl ?: link,
							item.resId,
							item.parameter
						)
					}
				}
			}
			is DANavigationAreaItem.ResourceNavigationAreaItem -> {
				// Only the fullPath of each image is passed on.
				item.let { item ->
					DestinationOpeningProcessor.openResource(
						context,
						item.title,
						item.teaser,
						item.description,
						item.images.map { it.fullPath })
				}
			}
			is DANavigationAreaItem.LinkNavigationAreaItem -> {
				item.let { item ->
					DestinationOpeningProcessor.openLink(
						context,
						item.title,
						item.linkTarget,
						item.link
					)
				}
			}
		}
	}

	fun customSelectItem(adapter: ContwiseNavigationAreaListAdapter, item: DANavigationAreaItem): Boolean {
		return false
	}
}

/*
 * Home header data: the library type's title and subtitle, plus an optional name of the logged-in
 * user.
 */
package at.torvaria.rettungspunktetirol.viewcontroller.home

import at.torvaria.destinationapplibrary.view.contentfeed.DAContentFeedCollectionAdapter

class HeaderData (
    title: String?,
    subtitle: String?,
    loggedInUser: String?
): DAContentFeedCollectionAdapter.HeaderData(title, subtitle) {

    var loggedInUser = loggedInUser
}

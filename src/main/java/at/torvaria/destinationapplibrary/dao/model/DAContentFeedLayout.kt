/*
 * Holds a feed's optional title and subtitle plus its ordered lines.
 */
package at.torvaria.destinationapplibrary.dao.model

data class DAContentFeedLayout(
    var title: String?,
    var subTitle: String?,
    var lines: ArrayList<DAContentFeedLine>
)

/*
 * Models the kinds of entries a content feed can hold as a sealed set of nine data classes. Each
 * carries the shared type, plugInfoText, imagePath and title properties plus fields of its own.
 * Because the hierarchy is sealed, a when expression over DAContentFeedItem can cover every
 * variant without an else branch, and adding a variant makes such expressions fail to compile
 * until it is handled.
 */
package at.torvaria.destinationapplibrary.dao.model

sealed class DAContentFeedItem : DAContentFeedableItem {

    /**
     * detail defaults to false but comes before parameters without defaults, so callers that leave
     * it out must pass the later arguments by name. The images list is held by reference, so
     * changes made through it show up in this item's equals and hashCode.
     */
    data class ResourceContentFeedItem (
        override var type: DAContentFeedType,
        override var plugInfoText : String?,
        override var imagePath: String?,
        override var title : String?,
        var detail : Boolean = false,
        var images: ArrayList<DAImageMedium>,
        var description : String?,
        var teaser : String?
    ) : DAContentFeedItem()

    data class LinkContentFeedItem (
        override var type: DAContentFeedType,
        override var plugInfoText : String?,
        override var imagePath: String?,
        override var title : String?,
        var linkTarget: DALinkTargetType,
        var link : String
    ) : DAContentFeedItem()

    /**
     * Carries only the four shared properties. CameraContentFeedItem below has the same shape but
     * is a distinct class, so instances of the two never compare equal.
     */
    data class QuicktourContentFeedItem (
        override var type: DAContentFeedType,
        override var plugInfoText : String?,
        override var imagePath: String?,
        override var title : String?
    ) : DAContentFeedItem()

    data class CameraContentFeedItem (
        override var type: DAContentFeedType,
        override var plugInfoText : String?,
        override var imagePath: String?,
        override var title : String?
    ) : DAContentFeedItem()

    data class WebResourceContentFeedItem (
        override var type: DAContentFeedType,
        override var plugInfoText : String?,
        override var imagePath: String?,
        override var title : String?,
        var detail : Boolean = false,
        var resId : Long,
        var parameter: Map<String, Any>,
        var mapUrl: String?
    ) : DAContentFeedItem()

    /**
     * description and teaser come before detail here, unlike WebResourceContentFeedItem, so
     * positional constructor calls to the two classes use a different argument order.
     */
    data class RandomWebResourceContentFeedItem (
        override var type: DAContentFeedType,
        override var plugInfoText : String?,
        override var imagePath: String?,
        override var title : String?,
        var description : String?,
        var teaser : String?,
        var detail : Boolean = false,
        var resId : Long,
        var parameter: Map<String, Any>,
        var mapUrl: String?
    ) : DAContentFeedItem()

    data class WebCategoryContentFeedItem (
        override var type: DAContentFeedType,
        override var plugInfoText : String?,
        override var imagePath: String?,
        override var title : String?,
        var catId : Long,
        var parameter: Map<String, Any>,
        var mapUrl: String?
    ) : DAContentFeedItem()

    data class SearchWebContentContentFeedItem (
        override var type: DAContentFeedType,
        override var plugInfoText : String?,
        override var imagePath: String?,
        override var title : String?,
        var parameter: Map<String, Any>,
        var mapUrl: String?
    ) : DAContentFeedItem()

    /**
     * Only layoutStyle may be null here; logos and linkTarget must always be supplied.
     */
    data class LogosContentFeedItem (
        override var type: DAContentFeedType,
        override var plugInfoText : String?,
        override var imagePath: String?,
        override var title : String?,
        var logos: ArrayList<DALogoItem>,
        var linkTarget: DALinkTargetType,
        var layoutStyle: DALayoutStyleType?
    ) : DAContentFeedItem()
}

/*
 * Models the kinds of entry a navigation area line can hold as a closed set of data classes that
 * share title, type and imagePath. The type value is what the JSON adapter reads to pick the
 * subclass when a line is parsed.
 */
package at.torvaria.destinationapplibrary.dao.model

sealed class DANavigationAreaItem: DANavigationAreableItem {

    /**
     * Built for RESOURCE entries, and the only kind that carries its own image list, description
     * and teaser.
     */
    data class ResourceNavigationAreaItem(
        override var title: String?,
        override var type: DANavigationAreaType,
        override var imagePath: String?,
        var images: ArrayList<DAImageMedium>,
        var description: String?,
        var teaser: String?
    ) : DANavigationAreaItem()

    /**
     * Built for LINK entries; link is non-null, while title and imagePath may be null.
     */
    data class LinkNavigationAreaItem(
        override var title: String?,
        override var type: DANavigationAreaType,
        override var imagePath: String?,
        var linkTarget: DALinkTargetType,
        var link: String
        ) : DANavigationAreaItem()

    /**
     * Web kinds name their target by resId or catId, plus a parameter map and an optional mapUrl.
     */
    data class WebResourceNavigationAreaItem(
        override var title: String?,
        override var type: DANavigationAreaType,
        var resId: Long,
        override var imagePath: String?,
        var parameter: Map<String, Any>,
        var mapUrl: String?
        ) : DANavigationAreaItem()

    data class WebCategoryNavigationAreaItem(
        override var title: String?,
        override var type: DANavigationAreaType,
        override var imagePath: String?,
        var catId: Long,
        var parameter: Map<String, Any>,
        var mapUrl: String?
        ) : DANavigationAreaItem()

}

/*
 * Lists the feed item kinds. Each @SerializedName value is the JSON string that
 * DAContentFeedItemJsonAdapter matches, so changing one changes which input maps to that kind,
 * while renaming a constant does not.
 */
package at.torvaria.destinationapplibrary.dao.model

import at.torvaria.destinationapplibrary.R
import com.google.gson.annotations.SerializedName

enum class DAContentFeedType {

    @SerializedName("webResource")
    WEB_RESOURCE,

    @SerializedName("webCategory")
    WEB_CATEGORY,

    @SerializedName("searchWebContent")
    SEARCH_WEB_CONTENT,

    @SerializedName("randomWebResource")
    RANDOM_WEB_RESOURCE,

    @SerializedName("resource")
    RESOURCE,

    @SerializedName("link")
    LINK,

    @SerializedName("logos")
    LOGOS,

    @SerializedName("quicktour")
    QUICKTOUR,

    @SerializedName("camera")
    CAMERA,

    @SerializedName("unowned")
    UNOWNED;

    /**
     * Maps each kind to a display string resource. The when has no else branch, so a new constant
     * will not compile until it gets its own string here.
     */
    val localizedResId: Int
        get() = when (this) {
            WEB_RESOURCE -> R.string.webResource
            WEB_CATEGORY -> R.string.webCategory
            SEARCH_WEB_CONTENT -> R.string.searchWebContent
            RANDOM_WEB_RESOURCE -> R.string.randomWebResource
            RESOURCE -> R.string.resource
            LINK -> R.string.link
            LOGOS -> R.string.logos
            QUICKTOUR -> R.string.quicktour
            CAMERA -> R.string.camera
            UNOWNED -> R.string.unowned
        }

}

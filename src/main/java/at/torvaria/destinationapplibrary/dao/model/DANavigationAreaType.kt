/*
 * Lists the navigation area kinds. Gson reads each kind from its lowercase camel-case JSON value,
 * and each kind maps to a localized string resource for display.
 */
package at.torvaria.destinationapplibrary.dao.model

import at.torvaria.destinationapplibrary.R
import com.google.gson.annotations.SerializedName

enum class DANavigationAreaType {
    @SerializedName("webResource")
    WEB_RESOURCE,
    @SerializedName("webCategory")
    WEB_CATEGORY,
    @SerializedName("resource")
    RESOURCE,
    @SerializedName("link")
    LINK,
    @SerializedName("unowned")
    UNOWNED;

    /**
     * The when covers every constant, so a new constant will not compile until it gets a string
     * resource.
     */
    fun getLocalizedResId(): Int = when (this) {
        WEB_RESOURCE -> R.string.webResource
        WEB_CATEGORY -> R.string.webCategory
        RESOURCE -> R.string.resource
        LINK -> R.string.link
        UNOWNED -> R.string.unowned
    }
}

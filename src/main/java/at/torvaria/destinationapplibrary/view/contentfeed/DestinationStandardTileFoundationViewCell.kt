/*
 * A FrameLayout base for standard destination tiles in which every content setter is open and has
 * an empty body, so a subclass overrides only what its own layout shows and all other calls are
 * silently ignored.
 */
package at.torvaria.destinationapplibrary.view.contentfeed

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class DestinationStandardTileFoundationViewCell @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    open fun setTitle(text: String?) {
    }

    open fun setTownText(text: String?) {
    }

    open fun setDescriptionText(text: String?) {
    }

    open fun setPlugInfoText(text: String?) {
    }

    open fun setIsPanorama(isPanorama: Boolean) {
    }

    open fun setIconImageURI(uriString: String?) {
    }
}

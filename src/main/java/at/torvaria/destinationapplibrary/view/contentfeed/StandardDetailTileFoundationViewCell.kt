/*
 * A FrameLayout base for detail tiles whose open setters all have empty bodies, so subclasses
 * override the ones their layout displays and any setter that isn't overridden has no effect.
 */
package at.torvaria.destinationapplibrary.view.contentfeed

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class StandardDetailTileFoundationViewCell @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    open fun setTitle(text: String?) {
    }

    open fun setTownText(text: String?) {
    }

    open fun setDescriptionText(text: String?) {
    }

    open fun setIconImageURI(uriString: String?) {
    }

    open fun setPlugInfoText(text: String?) {
    }

    open fun setIsPanorama(isPanorama: Boolean) {
    }
}

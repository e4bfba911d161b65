package at.torvaria.destinationapplibrary.view.contentfeed

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Base for logo cells. The setter here does nothing, so a subclass shows the logo by overriding it.
 */
open class DALogoFoundationViewCell @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    open fun setIconImageURI(uriString: String?) {
    }
}

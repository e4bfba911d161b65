/*
 * Base frame layout for logo tiles whose title, plug info and content setters do nothing, so
 * subclasses override only the ones they display.
 */
package at.torvaria.destinationapplibrary.view.contentfeed

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class DALogosTileFoundationViewCell @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    open fun setTitle(text: String?) {}

    open fun setPlugInfoText(text: String?) {}

    open fun updateContent(content: List<DALogosTileViewCell.CellContent>,
                           spanCount: Int) {}
}

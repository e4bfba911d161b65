/*
 * Standard tile that shows a title, an icon and an optional plug info button over a gradient. The
 * gradient runs from an opaque colour at the bottom to transparent at the top. The colour comes
 * from the gradientColor style attribute when it is present, otherwise from the shared
 * Appearance.gradientColor, and is read only once, during construction.
 */
package at.torvaria.destinationapplibrary.view.contentfeed

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorRes
import at.torvaria.destinationapplibrary.R
import at.torvaria.destinationapplibrary.databinding.ContentfeedTileStandardRowBinding

open class DestinationStandardTileCollectionViewCell @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : DestinationStandardTileFoundationViewCell(context, attrs, defStyleAttr) {

    object Appearance {
        /**
         * Global fallback for every instance that lacks the style attribute; a change reaches only
         * cells built later.
         */
        @ColorRes var gradientColor:Int = android.R.color.black
    }

    private val binding = ContentfeedTileStandardRowBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.buttonPlugInfo.visibility = View.GONE

        val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.StandardTileCollectionViewCell,
                R.attr.standardTileCollectionViewCellStyle,
                R.style.Widget_AppTheme_StandardTileCollectionViewCell
        )
        val resId = typedArray.getResourceId(R.styleable.StandardTileCollectionViewCell_gradientColor, 0)
        // The typed array must be recycled once the resource id has been read.
        typedArray.recycle()
        val globalColor = intArrayOf(context.resources.getColor(Appearance.gradientColor, context.theme), context.resources.getColor(android.R.color.transparent, context.theme))
        val colors = if (resId != 0)
            intArrayOf(context.resources.getColor(resId, context.theme), context.resources.getColor(android.R.color.transparent, context.theme))
        else
            globalColor
        val gd = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors)
        // A zero radius keeps the corners square.
        gd.cornerRadius = 0f
        binding.linearLayoutGradient.background = gd
    }

    override fun setTitle(text: String?) {
        binding.textViewTitle.text = text
    }

    /**
     * Null or empty text hides the button and still overwrites its previous label.
     */
    override fun setPlugInfoText(text: String?) {
        if (text != null && text.isNotEmpty()) {
            binding.buttonPlugInfo.text = text
            binding.buttonPlugInfo.visibility = View.VISIBLE
        } else {
            binding.buttonPlugInfo.text = text
            binding.buttonPlugInfo.visibility = View.GONE
        }
    }

    override fun setIconImageURI(uriString: String?) {
        binding.sdvIcon.setImageURI(uriString, context)
    }

    /**
     * Panorama tiles use a 30sp title; other tiles use 15sp.
     */
    override fun setIsPanorama(isPanorama: Boolean) {
        if (isPanorama) {
            binding.textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f)
        } else {
            binding.textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        }
    }
}

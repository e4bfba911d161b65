/*
 * A header cell that inflates its layout into itself and, while being built, applies an optional
 * title colour taken from XML or the theme. After that, callers set the title, the subtitle and
 * the subtitle's visibility directly on the bound text views.
 */
package at.torvaria.destinationapplibrary.view.contentfeed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import at.torvaria.destinationapplibrary.R
import at.torvaria.destinationapplibrary.databinding.LayoutHomeHeaderBinding

open class HeaderViewCell @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: LayoutHomeHeaderBinding

    init {
        binding = LayoutHomeHeaderBinding.inflate(LayoutInflater.from(context), this, true)

        // Lookup order is the XML attrs first, then the headerViewCellStyle theme attribute, then
        // the Widget_AppTheme_HeaderViewCell default style.
        val ta = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.HeaderViewCell,
            R.attr.headerViewCellStyle,
            R.style.Widget_AppTheme_HeaderViewCell
        )

        val titleColorResField = R.styleable.HeaderViewCell_titleColor
        val titleColorResId = ta.getResourceId(titleColorResField, 0)
        ta.recycle()

        // An id of 0 means no titleColor was found, so the layout's own colour stays.
        if (titleColorResId != 0) {
            val titleColor = context.resources.getColor(titleColorResId, context.theme)
            binding.textViewTitle.setTextColor(titleColor)
        }
    }

    fun setTitle(text: String?) {
        binding.textViewTitle.text = text
    }

    fun setSubtitle(text: String?) {
        binding.textViewSubtitle.text = text
    }

    /**
     * Expects a View visibility constant; View.GONE also frees the subtitle's space.
     */
    fun setSubtitleVisibility(visibility: Int) {
        binding.textViewSubtitle.visibility = visibility
    }
}

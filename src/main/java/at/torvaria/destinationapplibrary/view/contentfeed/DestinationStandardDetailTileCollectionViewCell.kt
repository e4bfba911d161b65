/*
 * Detail tile that shows a title, town, HTML description, icon and an optional plug info button
 * over a gradient. The gradient colour comes from the gradientColor style attribute when it is
 * set, otherwise from the shared Appearance.gradientColor, and is fixed once the constructor
 * finishes. Each text setter hides its view for null or empty text and shows it otherwise.
 * setIsPanorama switches the title between two sizes.
 */
package at.torvaria.destinationapplibrary.view.contentfeed

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.text.Html.FROM_HTML_MODE_LEGACY
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorRes
import at.torvaria.destinationapplibrary.R
import at.torvaria.destinationapplibrary.databinding.ContentfeedTileStandarddetailRowBinding

open class DestinationStandardDetailTileCollectionViewCell @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : StandardDetailTileFoundationViewCell(context, attrs, defStyleAttr) {

    object Appearance {
        /**
         * Shared by all instances and read only in init, so changing it affects only cells created
         * afterwards.
         */
        @ColorRes var gradientColor:Int = android.R.color.black
    }

    private val binding = ContentfeedTileStandarddetailRowBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // The button stays hidden until setPlugInfoText gets non-empty text.
        binding.buttonPlugInfo.visibility = View.GONE

        val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.StandardDetailTileCollectionViewCell,
                R.attr.standardDetailTileCollectionViewCellStyle,
                R.style.Widget_AppTheme_StandardDetailTileCollectionViewCell
        )
        // Zero means the attribute resolved to no resource, which selects the Appearance fallback
        // below.
        val resId = typedArray.getResourceId(R.styleable.StandardDetailTileCollectionViewCell_gradientColor, 0)
        typedArray.recycle()
        val globalColor = intArrayOf(context.resources.getColor(Appearance.gradientColor, context.theme), context.resources.getColor(android.R.color.transparent, context.theme))
        val colors = if (resId != 0)
            intArrayOf(context.resources.getColor(resId, context.theme), context.resources.getColor(android.R.color.transparent, context.theme))
        else
            globalColor
        // BOTTOM_TOP puts the first colour at the bottom and fades to transparent at the top.
        val gd = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors)
        gd.cornerRadius = 0f
        binding.linearLayoutGradient.background = gd
    }

    override fun setTitle(text: String?) {
        binding.textViewTitle.text = text
    }

    override fun setPlugInfoText(text: String?) {
        if (text != null && text.isNotEmpty()) {
            binding.buttonPlugInfo.text = text
            binding.buttonPlugInfo.visibility = View.VISIBLE
        } else {
            // Assigning the null or empty text still clears any earlier label while the button is
            // hidden.
            binding.buttonPlugInfo.text = text
            binding.buttonPlugInfo.visibility = View.GONE
        }
    }

    override fun setTownText(text: String?) {
        if (text != null && text.isNotEmpty()) {
            binding.textViewTownText.text = text
            binding.textViewTownText.visibility = View.VISIBLE
        } else {
            binding.textViewTownText.text = text
            binding.textViewTownText.visibility = View.GONE
        }
    }

    override fun setDescriptionText(text: String?) {
        if (text != null && text.isNotEmpty()) {
            // FROM_HTML_MODE_LEGACY turns the markup into styled text, and the link movement
            // method below lets the user tap its links.
            val formattedDescription = Html.fromHtml(text, FROM_HTML_MODE_LEGACY)
            binding.textViewDescriptionText.movementMethod = LinkMovementMethod.getInstance()
            binding.textViewDescriptionText.text = formattedDescription
            binding.textViewDescriptionText.visibility = View.VISIBLE
        } else {
            binding.textViewDescriptionText.text = text
            binding.textViewDescriptionText.visibility = View.GONE
        }
    }

    override fun setIconImageURI(uriString: String?) {
        binding.sdvIcon.setImageURI(uriString, context)
    }

    /**
     * Panorama titles use 30sp; all other titles use 15sp.
     */
    override fun setIsPanorama(isPanorama: Boolean) {
        if (isPanorama) {
            binding.textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f)
        } else {
            binding.textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        }
    }
}

/*
 * Logo cell that inflates its tile layout into itself and loads the icon from a URI string into
 * the drawee view.
 */
package at.torvaria.destinationapplibrary.view.contentfeed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import at.torvaria.destinationapplibrary.databinding.ContentfeedTileLogoTileBinding
import com.facebook.drawee.drawable.ScalingUtils

class DALogoViewCell @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : DALogoFoundationViewCell(context, attrs, defStyleAttr) {

    private val binding = ContentfeedTileLogoTileBinding.inflate(LayoutInflater.from(context), this, true)

    override fun setIconImageURI(uriString: String?) {
        binding.sdvIcon.setImageURI(uriString)
        // FIT_CENTER scales the whole image to fit inside the view and keeps its aspect ratio.
        binding.sdvIcon.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
    }
}

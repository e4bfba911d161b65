/*
 * Shows one titled row with an arrow image, ready to be used as a RecyclerView item. The row
 * layout is inflated into this FrameLayout on construction, init then tints the arrow from the
 * styled attributes, and setTitle changes the text later.
 */
package at.torvaria.destinationapplibrary.view.navigationarea

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import at.torvaria.destinationapplibrary.R
import at.torvaria.destinationapplibrary.databinding.AboutUsRowBinding

class StandardCollectionViewCell @JvmOverloads constructor(
		context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
	private val binding : AboutUsRowBinding = AboutUsRowBinding.inflate(LayoutInflater.from(context), this, true)

	init {
		// Values come from the XML attrs first, then the theme's standardCollectionViewCellStyle,
		// then the default style.
		val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.StandardCollectionViewCell, R.attr.standardCollectionViewCellStyle, R.style.Widget_AppTheme_StandardCollectionViewCell)

		val arrowColor = attributes.getResourceId(R.styleable.StandardCollectionViewCell_arrowColor, 0)
		attributes.recycle()
		// A resource id of 0 means no arrowColor was found, so the arrow keeps its untinted image.
		if (arrowColor != 0) {
			binding.imageView2.setColorFilter(context.resources.getColor(arrowColor,
					context.theme))
		}

		// Replaces any layout params with full width and content height, as a RecyclerView expects
		// from its items.
		layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
	}

	fun setTitle(text: String?) {
		binding.textViewTitle.text = text
	}
}

/*
 * Provides a Toolbar whose title is drawn by its own centered TextView next to an emergency image
 * button. The init block styles and adds these children, then reads the toolbarStyle XML attribute
 * and applies it through the style setter, which toggles child visibility per Style. getEnum turns
 * an integer attribute into an enum constant by ordinal.
 */
package at.torvaria.rettungspunktetirol.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar

import at.torvaria.rettungspunktetirol.R

class CenteredTitleToolbar
@JvmOverloads
constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : Toolbar(context, attrs, defStyleAttr) {
	private val titleTextView =
		TextView(context)
	private val logoImageView =
		AppCompatImageView(context)
	private val emergencyButton = AppCompatImageButton(context)
	private var _centerTitle = true
	private var _style = Style.DEFAULT
	// Looks up the theme's selectableItemBackground drawable id so the button gets standard touch
	// feedback. If the theme lacks that attribute the id is 0, which clears the background.
	private fun setBackgroundResourceByRmergencyButton() {
		val attrs = intArrayOf(
			android.R.attr.selectableItemBackground
		)
		var resourceId = 0
		var ta = context.obtainStyledAttributes(attrs)
		resourceId = ta.getResourceId(0, 0)
		ta.recycle()
		emergencyButton.setBackgroundResource(resourceId)
	}

	// Both overloads write only to the centered TextView, so the built-in Toolbar title stays
	// empty.
	override fun setTitle(title: CharSequence?) {
		titleTextView.text = title
	}

	override fun setTitle(titleRes: Int) {
		titleTextView.setText(titleRes)
	}

	private val statusBarHeight: Int
		get() {
			val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
			return if (resourceId > 0) {
				resources.getDimensionPixelSize(resourceId)
			} else 0
		}

	enum class Style {
		QUICK_TOUR,
		DEFAULT
	}

	// Hides every child and makes the bar transparent. styleDefault never resets the background,
	// so switching back to DEFAULT keeps it transparent.
	private fun styleQuickTour() {
		logoImageView.visibility = GONE
		titleTextView.visibility = GONE
		emergencyButton.visibility = GONE

		setBackgroundColor(Color.TRANSPARENT)
	}

	private fun styleDefault() {
		logoImageView.visibility = GONE
		emergencyButton.visibility = GONE
		titleTextView.visibility = VISIBLE
	}

	var style: Style
		get() = _style
		set(value) {
			//Must update, even if unchanged
			_style = value
			when (value) {
				Style.QUICK_TOUR -> styleQuickTour()
				Style.DEFAULT -> styleDefault()
			}
		}

	init {
		titleTextView.setTextAppearance(R.style.ToolbarTitleText)
		titleTextView.layoutParams = LayoutParams(
			LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT, Gravity.CENTER
		)
		logoImageView.layoutParams = LayoutParams(
			LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT, Gravity.CENTER
		)
		setBackgroundResourceByRmergencyButton()
		addView(titleTextView)
		addView(emergencyButton)
		val a = context.theme.obtainStyledAttributes(
			attrs,
			R.styleable.CenteredTitleToolbar,
			0,
			0
		)
		// The setter runs here even when the attribute is absent, because getEnum then falls back
		// to DEFAULT.
		style = a.getEnum(
			R.styleable.CenteredTitleToolbar_toolbarStyle,
			Style.DEFAULT
		)
		a.recycle()
	}
}

inline fun <reified T : Enum<T>> TypedArray.getEnum(index: Int, default: T): T = getInt(index, -1).let {
    // Example: 0 gives QUICK_TOUR and 1 gives DEFAULT; an unset attribute reads as -1 and returns
    // the default.
    return if (it >= 0) enumValues<T>()[it] else default
}

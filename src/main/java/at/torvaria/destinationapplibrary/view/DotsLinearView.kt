/*
 * Draws a centered row of page dots, one TextView per page, with the current page's dot in the
 * theme's accent color and the rest gray. Callers set maxSizePage first, then call setDotsToPage
 * on every page change; each call rebuilds all child views.
 */
package at.torvaria.destinationapplibrary.view

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import at.torvaria.baselibrary.extenstion.getThemeColor
import at.torvaria.destinationapplibrary.R

class DotsLinearView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {
    var maxSizePage = 0

    fun setDotsToPage(currentPage: Int) {
        // Pages above maxSizePage leave the old dots in place. With maxSizePage 3, page 3 still
        // passes and builds three gray dots, and the index check below highlights none of them.
        if (currentPage > maxSizePage) {
            return
        }

        removeAllViews()

        val textViews = Array<TextView>(maxSizePage) { index ->
            TextView(context)
        }

        for (txtView in textViews) {
            txtView.setText(Html.fromHtml("&#8226;"))
            txtView.textSize = 35f
            txtView.setTextColor(
                resources.getColor(
                    android.R.color.darker_gray,
                    context.theme
                )
            )
            addView(txtView)
        }

        // Only highlight a page that actually has a dot
        if (currentPage in textViews.indices) {
            textViews[currentPage].setTextColor(
                context.getThemeColor(R.attr.colorAccent)
            )
        }
    }

    init {
        gravity = Gravity.CENTER
    }

}

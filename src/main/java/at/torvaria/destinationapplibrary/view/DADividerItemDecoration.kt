/*
 * A RecyclerView decoration that draws a line under each attached child and reserves a fixed inset
 * around every item. The divider comes from the theme's listDivider or from a given drawable
 * resource. The longest constructor also converts an inset Rect and horizontal paddings from dp to
 * pixels and takes a position filter. onDraw stretches the divider across the list width minus
 * padding and skips positions the filter accepts, while getItemOffsets applies the same inset to
 * every item.
 */
package at.torvaria.destinationapplibrary.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

class DADividerItemDecoration : RecyclerView.ItemDecoration {
    companion object {
        /**
         * Only one attribute is requested, so index 0 of the typed array is listDivider.
         */
        private val ATTRS = intArrayOf(
                android.R.attr.listDivider
        )
    }

    /**
     * Drawn at its intrinsic height under each child.
     */
    private var divider: Drawable? = null;
    private var exceptionByPositionClosure: ((Int) -> Boolean)? = null;
    /**
     * Stored in pixels after conversion in the longest constructor.
     */
    private var paddingRight: Float = 0f;
    private var paddingLeft: Float = 0f;
    /**
     * Inset in pixels; the shorter constructors keep an empty Rect, so they reserve no space.
     */
    private var rect = Rect();

    constructor(context: Context) {
        val typedArray = context.obtainStyledAttributes(ATTRS)
        divider = typedArray.getDrawable(0)
        typedArray.recycle()
    }

    constructor(context: Context, resId: Int) {
        divider = ContextCompat.getDrawable(context, resId)
    }

    /**
     * Rect values are taken as dp, multiplied by density and truncated; for example, a left of 8
     * at density 2.625 gives 21 px. The paddings go through a dp conversion, so 16 at density 2.0
     * becomes 32f.
     */
    constructor(context: Context, resId: Int, rect: Rect = Rect(),
                paddingLeft: Float = 0f, paddingRight: Float = 0f,
                exceptionByPosition: ((Int) -> Boolean)? = null) : this(context, resId) {
        val displayMetrics = context.resources.displayMetrics
        this.exceptionByPositionClosure = exceptionByPosition
        this.rect = Rect(
                (rect.left * displayMetrics.density).toInt(),
                (rect.top * displayMetrics.density).toInt(),
                (rect.right * displayMetrics.density).toInt(),
                (rect.bottom * displayMetrics.density).toInt()
        )

        this.paddingLeft = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                paddingLeft, displayMetrics)
        this.paddingRight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                paddingRight, displayMetrics)

    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Floats here are truncated by toInt when the bounds are set.
        val left = parent.paddingLeft + this.paddingLeft
        val right = parent.width - parent.paddingRight - paddingRight
        // Covers only the attached children, not every adapter item; getChildAdapterPosition may
        // return NO_POSITION (-1), and the closure receives that value unchanged.
        for (i in 0 until parent.getChildCount()) {
            // Positions excluded by the closure get no divider
            if (exceptionByPositionClosure?.invoke(parent.getChildAdapterPosition(parent.getChildAt(i))) == true) {
                continue
            }
            val child = parent.getChildAt(i)
            val params: RecyclerView.LayoutParams =
                child.layoutParams as RecyclerView.LayoutParams
            // Starting below the child's bottom margin places the divider in the area that
            // getItemOffsets reserves below the item.
            val top: Int = child.bottom + params.bottomMargin
            val bottom: Int = top + divider!!.intrinsicHeight
            divider!!.setBounds(left.toInt(), top, right.toInt(), bottom)
            divider!!.draw(c)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The superclass zeroes outRect, and all four sides are then overwritten with the same
        // inset for every item, including positions that get no divider.
        super.getItemOffsets(outRect, view, parent, state)
        outRect.bottom = rect.bottom
        outRect.right = rect.right
        outRect.left = rect.left
        outRect.top = rect.top
    }
}

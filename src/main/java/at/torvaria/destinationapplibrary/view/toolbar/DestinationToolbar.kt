/*
 * Extends the AppCompat Toolbar with a style property holding one of two Style values, starting at
 * DEDAULT; the setter checks the new value before storing it.
 */
package at.torvaria.destinationapplibrary.view.toolbar

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.Toolbar

class DestinationToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Toolbar(context, attrs, defStyleAttr) {

    var style = Style.DEDAULT
        set(value) {
            when(value){
                Style.START -> {}
                Style.DEDAULT -> {}
            }
            field = value
        }

    enum class Style{
        START,
        DEDAULT
    }

}

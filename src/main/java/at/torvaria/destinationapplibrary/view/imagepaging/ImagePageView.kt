/*
 * A Fresco SimpleDraweeView that records the URI passed to either setImageURI overload, so callers
 * can read it back later. It also wraps the platform click callback in a listener that receives
 * this typed view.
 */
package at.torvaria.destinationapplibrary.view.imagepaging

import android.content.Context
import android.net.Uri
import android.util.AttributeSet

import com.facebook.drawee.view.SimpleDraweeView

class ImagePageView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) :
  SimpleDraweeView(context, attrs, defStyleAttr) {
    interface OnClickListener {
        fun onClick(view: ImagePageView)
    }

    private var clickListener: OnClickListener? = null
    private var _imageURI: Uri? = null

    val imageURI: Uri?
        get() = _imageURI

    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
        _imageURI = uri
    }

    override fun setImageURI(uri: Uri?, callerContext: Any?) {
        super.setImageURI(uri, callerContext)
        _imageURI = uri
    }

    /**
     * A new listener replaces any earlier one, and the platform callback reads the field only when
     * a click happens.
     */
    fun setOnClickListener(l: OnClickListener) {
        clickListener = l
        super.setOnClickListener {
            clickListener?.onClick(this)
        }
    }
}

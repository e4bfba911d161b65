package at.torvaria.baselibrary.extenstion

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.content.res.AppCompatResources

import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Inflates [layoutRes] with this group as parent. With attachToRoot false the caller (e.g. the
 * RecyclerView) attaches the view itself.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

/**
 * Loads a drawable compat-style, so vector drawables work as well. Unlike the app's
 * Context.getComaptDrawable it leaves the colours as they are.
 */
fun getComaptDrawable(context: Context, @DrawableRes id: Int): Drawable {
    return AppCompatResources.getDrawable(context, id)!!
}

/**
 * Draws [drawable] (vector drawables too) into a new bitmap of [width] x [height] pixels, by
 * default its intrinsic size.
 */
@Suppress("UNUSED_PARAMETER")
fun getCompatBitmap(
    context: Context,
    drawable: Drawable,
    width: Int = drawable.intrinsicWidth,
    height: Int = drawable.intrinsicHeight
): Bitmap {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)
    return bitmap
}

/**
 * @return the colour the theme attribute [attr] resolves to (the value, not a resource id), for
 * e.g. TextView.setTextColor
 */
fun Context.getThemeColor(@AttrRes attr: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(attr, typedValue, true)
    return typedValue.data
}

/**
 * Shows the image at [baseUrl] + [file]; with either missing the view shows no image.
 */
fun SimpleDraweeView.setImageURI(baseUrl: String?, file: String?, context: Context) {
    setImageURI(if (baseUrl != null && file != null) baseUrl + file else null, context)
}

/**
 * Puts a map as extra [name]; [getMap] reads it back. The values must be serializable.
 */
fun Intent.putExtra(name: String, value: Map<String, Any>): Intent {
    return putExtra(name, HashMap(value) as Serializable)
}

/**
 * @return the map put with [putExtra] under [name], or null when there is none
 */
@Suppress("UNCHECKED_CAST")
fun Intent.getMap(name: String): Map<String, Any>? {
    return getSerializableExtra(name) as? Map<String, Any>
}

/**
 * @return the long extra [name], or null when the intent has no such extra
 */
fun Intent.getLongOrNullExtra(name: String): Long? {
    return if (hasExtra(name)) getLongExtra(name, 0L) else null
}

/**
 * Like [JsonDeserializationContext.deserialize], but gives null instead of throwing when [json]
 * cannot be read as [classOfT].
 */
fun <T> JsonDeserializationContext.deserializeOrNull(json: JsonElement, classOfT: Class<T>): T? {
    return try {
        deserialize<T>(json, classOfT)
    } catch (e: JsonParseException) {
        null
    }
}

/**
 * @return [date] formatted with [format], or null when there is no date
 */
fun formatOrNull(format: SimpleDateFormat, date: Date?): String? {
    return date?.let { format.format(it) }
}

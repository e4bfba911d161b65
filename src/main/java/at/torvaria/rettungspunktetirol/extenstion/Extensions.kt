/*
 * Adds two helpers: one tells whether a GeoJSON feature's geometry is a Point, the other loads a
 * drawable by resource id and tints it one fixed color.
 */
package at.torvaria.rettungspunktetirol.extenstion

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat

import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point

fun Feature.isPoint() = geometry() is Point

fun Context.getComaptDrawable(drawableId: Int): Drawable {
    // The !! on the next call throws if the resource id does not resolve to a drawable.
    val drawable = AppCompatResources.getDrawable(this, drawableId)
    // set color of image
    DrawableCompat.setTint(drawable!!, Color.parseColor("#af1366"))
    return drawable
}

@file:JvmName("CenteredTitleToolbarKt")

package at.torvaria.rettungspunktetirol.view

import android.content.res.TypedArray

/**
 * A missing or negative value gives default; 1 maps to the second constant; past the last constant
 * throws.
 */
inline fun <reified T : Enum<T>> TypedArray.getEnum(index: Int, default: T): T = getInt(index, -1).let {
    return if (it >= 0) enumValues<T>()[it] else default
}

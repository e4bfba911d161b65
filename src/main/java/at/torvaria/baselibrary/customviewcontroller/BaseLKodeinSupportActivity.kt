package at.torvaria.baselibrary.customviewcontroller

import com.github.salomonbrys.kodein.android.KodeinAppCompatActivity

/**
 * Base activity of the screens: an androidx [androidx.appcompat.app.AppCompatActivity] that takes
 * part in Kodein injection, so subclasses can read their instances with `with(...).instance()`.
 */
abstract class BaseLKodeinSupportActivity : KodeinAppCompatActivity()

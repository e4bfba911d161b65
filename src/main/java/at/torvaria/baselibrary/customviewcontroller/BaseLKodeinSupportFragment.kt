package at.torvaria.baselibrary.customviewcontroller

import com.github.salomonbrys.kodein.android.KodeinSupportFragment

/**
 * Base fragment of the screens: an androidx [androidx.fragment.app.Fragment] that takes part in
 * Kodein injection. Injection is ready after super.onCreate.
 */
abstract class BaseLKodeinSupportFragment : KodeinSupportFragment()

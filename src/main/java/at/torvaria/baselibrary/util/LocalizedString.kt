package at.torvaria.baselibrary.util

import android.content.Context
import androidx.annotation.StringRes

import at.torvaria.baselibrary.R

/**
 * Texts shared by the screens.
 */
enum class LocalizedString(@get:JvmName("stringRes") @StringRes val stringRes: Int) {
    GeneralErrorInfo(R.string.errorHasOccurredInfo),
    Refresh(R.string.refresh),
    Search(R.string.search),
    EnterSearchTerm(R.string.enterSearchTerm);

    /**
     * Same as [stringRes]; the property's getter is renamed on the JVM so both forms exist.
     */
    @StringRes
    fun getStringRes(): Int = stringRes

    fun toString(context: Context): String = context.getString(stringRes)
}

package at.torvaria.baselibrary.util

import java.util.Locale

/**
 * Picks the language for requests to the server.
 *
 * @param supportedAppLanguage language codes the app supports, e.g. "de"
 * @param defaultLanguage used when the device language is not supported
 */
class LocaleUtil(private val supportedAppLanguage: Array<String>, private val defaultLanguage: String) {

    /**
     * The device language if it is supported, else the default language. Read anew on every call,
     * so a language change applies to the next call. The getter is renamed on the JVM so that
     * [getSupportedContwiseLanguage] can exist beside it.
     */
    @get:JvmName("supportedContwiseLanguage")
    val supportedContwiseLanguage: String
        get() {
            val language = Locale.getDefault().language
            return if (supportedAppLanguage.contains(language)) language else defaultLanguage
        }

    fun getSupportedContwiseLanguage(): String = supportedContwiseLanguage
}

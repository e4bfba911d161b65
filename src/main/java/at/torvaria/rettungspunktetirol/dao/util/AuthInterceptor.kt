/*
 * Adds app and device headers plus a bearer JWT from default shared preferences to each outgoing
 * OkHttp request. If the server answers 401 or 403 and a username and password are stored, it
 * calls the authentication API synchronously and saves the returned JWT back into the same
 * preferences. It then resends the original request once with the new token. getAppName and
 * getAppVersionName supply header values from the PackageManager.
 */
package at.torvaria.rettungspunktetirol.dao.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.preference.PreferenceManager
import at.torvaria.rettungspunktetirol.R
import at.torvaria.rettungspunktetirol.dao.model.user.UserBody
import at.torvaria.rettungspunktetirol.repository.UserRepository
import at.torvaria.rettungspunktetirol.repository.api.LoginAuthenticationApiService
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import kotlin.jvm.Throws

class AuthInterceptor(val context: Context, val api: LoginAuthenticationApiService): Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var preferences = PreferenceManager.getDefaultSharedPreferences(context)

        // An absent token yields an Authorization header of "Bearer " with nothing after it.
        var jwt = preferences.getString(UserRepository.PREF_KEY_JWT, "")

        var requestBundleId = preferences.getString(UserRepository.PREF_REQUEST_BUNDLE_ID, "")!!

        var request = chain.request().newBuilder()
              .addHeader("appId", "YOUR_APP_ID")
              .addHeader("Authorization", "Bearer " + jwt)
              .addHeader("appName", getAppName(context))
              .addHeader("appVersion", getAppVersionName(context))
              .addHeader("requestBundleId", requestBundleId)
              .addHeader("osVersion", Build.VERSION.RELEASE)
              .addHeader("osType", "Android")
              .build()
        var response = chain.proceed(request)

        // On 401/403 fetch a fresh JWT with the stored credentials and retry once
        if (response.code == 401 || response.code == 403) {
            var username = preferences.getString(UserRepository.PREF_KEY_USERNAME, null)
            var password = preferences.getString(UserRepository.PREF_KEY_PASSWORD, null)
            if (username != null && password != null) {
                // This is a blocking call on the interceptor's own thread; the API key comes from
                // string resources.
                var result = api.authenticateJWT(UserBody(username, password, context.getString(R.string.api_key_contwise_maps))).execute()
                if (result.isSuccessful) {
                    var body = result.body()
                    // The token is read from the response map under the same key name that is used
                    // for the preference.
                    preferences.edit().putString(UserRepository.PREF_KEY_JWT, body!![UserRepository.PREF_KEY_JWT]!!).apply()

                    var jwt = preferences.getString(UserRepository.PREF_KEY_JWT, "")
                    // Built again from chain.request(), so only the fresh headers are added and
                    // the old Authorization header is not repeated.
                    var newRequest = chain.request().newBuilder()
                        .addHeader("appId", "YOUR_APP_ID")
                        .addHeader("Authorization", "Bearer " + jwt)
                        .addHeader("appName", getAppName(context))
                        .addHeader("appVersion", getAppVersionName(context))
                        .addHeader("requestBundleId", requestBundleId)
                        .addHeader("osVersion", Build.VERSION.RELEASE)
                        .addHeader("osType", "Android")
                        .build()
                    // Closes the rejected response before the retry so its connection and body are
                    // released.
                    response.close()
                    return chain.proceed(newRequest)
                }
            }
        }

        // Reached on success, on missing credentials, or when re-authentication fails; in those
        // cases the 401/403 response is returned unchanged.
        return response
    }

    fun getAppName(ctx: Context): String {
        val pm = ctx.packageManager
        var ai: ApplicationInfo? = null
        try {
            ai = pm.getApplicationInfo(ctx.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
        }

        // Falls back to "(unknown)" when the package lookup fails.
        return (if (ai != null) pm.getApplicationLabel(ai) else "(unknown)") as String
    }

    fun getAppVersionName(ctx: Context): String {
        // Stays "0" if the package lookup fails.
        var versionName= "0"
        try {
            val packageManager = ctx.packageManager
            val packageInfo = packageManager.getPackageInfo(ctx.packageName, 0)
            versionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
        }

        return versionName
    }
}

/*
 * Builds OkHttp clients that share read and write timeouts given in seconds and a logging
 * interceptor. createWithOAuth also puts AuthInterceptor in front, so tokens are attached and
 * refreshed.
 */
package at.torvaria.rettungspunktetirol.dao.util

import android.content.Context
import at.torvaria.rettungspunktetirol.repository.api.LoginAuthenticationApiService
import mu.KotlinLogging
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

object HttpClientFactory {
    val logger = KotlinLogging.logger { }

    fun create(timeout: Long = 30L): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor { message -> logger.info { message } }
        // With level NONE, the interceptor logs nothing.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE

        return OkHttpClient.Builder()
            .readTimeout(timeout, TimeUnit.SECONDS)
            .writeTimeout(timeout, TimeUnit.SECONDS)
            .addInterceptor(loggingInterceptor)
            .build()
    }

    /**
     * The api argument must be a LoginAuthenticationApiService, or the cast throws
     * ClassCastException.
     */
    fun <T> createWithOAuth(timeout: Long = 30L, context: Context, api: T): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message -> logger.info { message } })
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE

        // Application interceptors run in the order added, so the logger sees requests after
        // AuthInterceptor has added its headers.
        return OkHttpClient.Builder()
            .readTimeout(timeout, TimeUnit.SECONDS)
            .writeTimeout(timeout, TimeUnit.SECONDS)
            .addInterceptor(AuthInterceptor(context, api as LoginAuthenticationApiService))
            .addInterceptor(loggingInterceptor)
            .build()
    }
}

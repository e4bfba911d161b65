/*
 * Declares a single GET for the navigation area layout and a factory that builds a Retrofit client
 * for it. create uses 10-second read and write timeouts, an interceptor at level NONE that logs
 * nothing, and a Gson converter from GsonFactory with GsonModel.DEFAULT.
 */
package at.torvaria.destinationapplibrary.repository.api

import at.torvaria.rettungspunktetirol.dao.util.GsonFactory
import at.torvaria.rettungspunktetirol.dao.util.GsonModel
import at.torvaria.destinationapplibrary.dao.model.DANavigationAreaLayout
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import java.util.concurrent.TimeUnit

interface DANavigationAreaApiService {
    @GET("navigationAreaProxy.php")
    fun loadNavigationArea(@Query("search_language") language: String): Call<DANavigationAreaLayout>

    companion object Factory {
        fun create(baseUrl: String): DANavigationAreaApiService {
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.NONE
            val httpClient = OkHttpClient.Builder()
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(logging)
                    .build()
            val retrofit = Retrofit.Builder()
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create(GsonFactory.create(GsonModel.DEFAULT)))
                    .baseUrl(baseUrl)
                    .build()

            return retrofit.create(DANavigationAreaApiService::class.java)
        }
    }
}

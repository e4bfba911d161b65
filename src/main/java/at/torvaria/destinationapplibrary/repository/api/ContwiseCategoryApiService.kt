/*
 * Declares one Retrofit GET for the category list and a factory that builds a client for it.
 * create wires an OkHttp client with 10-second read and write timeouts to a Gson converter from
 * GsonFactory with GsonModel.DEFAULT. loadCategories then returns an unexecuted Call whose
 * relative path resolves against baseUrl.
 */
package at.torvaria.destinationapplibrary.repository.api

import at.torvaria.baselibrary.dao.Category
import at.torvaria.rettungspunktetirol.dao.util.GsonFactory
import at.torvaria.rettungspunktetirol.dao.util.GsonModel
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import java.util.concurrent.TimeUnit

interface ContwiseCategoryApiService {

    /**
     * Retrofit keeps the fixed query in the path and appends the dynamic ones, giving for example
     * ...?LoadResourceCategories=action&apiKey=K&search.language=de.
     */
    @GET("frontend/category/json/Category.action?LoadResourceCategories=action")
    fun loadCategories(@Query("apiKey") apiKey: String,
                       @Query("search.language") language: String): Call<List<Category>>

    companion object Factory {
        // Each call builds a fresh client and Retrofit instance, and Retrofit rejects a baseUrl
        // whose path does not end in a slash.
        fun create(baseUrl: String): ContwiseCategoryApiService {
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

            return retrofit.create(ContwiseCategoryApiService::class.java)
        }
    }
}

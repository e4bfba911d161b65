/*
 * Declares the Retrofit GET endpoints for mandator configuration, resources and their media,
 * together with a factory that builds a client for them. Every endpoint sends apiKey and
 * search.language. create sets 10-second read and write timeouts and a Gson converter from
 * GsonFactory with GsonModel.RESOURCE, so every response type here is parsed through that one Gson
 * setup. Each method only returns a Call, and nothing is sent until that Call is executed or
 * enqueued.
 */
package at.torvaria.destinationapplibrary.repository.api

import at.torvaria.baselibrary.dao.model.Medium
import at.torvaria.baselibrary.dao.model.mandator.Mandator
import at.torvaria.baselibrary.dao.model.resource.Resource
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

interface ContwiseResourceApiService {
    @GET("frontend/mandator/json/Mandator.action?LoadMandatorConfig=action")
    fun loadMandatorConfig(@Query("apiKey") apiKey: String,
                           @Query("search.language") language: String): Call<Mandator>

    @GET("frontend/resource/json/Resource.action?LoadLinkedResources=action")
    fun loadLinkedResources(@Query("apiKey") apiKey: String,
                            @Query("resourceId") resourceId: Long,
                            @Query("search.encodePolylines") encodePolylines: Boolean = true,
                            @Query("search.language") language: String): Call<List<Resource>>

    @GET("frontend/resource/json/Resource.action?LoadResource=action")
    fun loadResourceById(@Query("apiKey") apiKey: String,
                         @Query("resourceId") resourceId: Long,
                         @Query("search.encodePolylines") encodePolylines: Boolean = true,
                         @Query("search.language") language: String): Call<List<Resource>>

    @GET("frontend/resource/json/Resource.action?LoadResourcesByIds=action")
    fun loadResourcesByIds(@Query("apiKey") apiKey: String,
                           @Query("resIds[]") resourceIds: List<Long>,
                           @Query("search.encodePolylines") encodePolylines: Boolean = true,
                           @Query("search.language") language: String): Call<List<Resource>>

    @GET("frontend/resource/json/Resource.action?LoadResourcesByCategory=action")
    fun loadResourceByCategories(@Query("apiKey") apiKey: String,
                                 @Query("search.categories[]") categoryIds: List<Long>,
                                 @Query("search.encodePolylines") encodePolylines: Boolean = true,
                                 @Query("search.language") language: String): Call<List<Resource>>

    @GET("frontend/resource/json/Resource.action?GetMediumsByResourceIds=action")
    fun loadMediumsByResourceId(@Query("apiKey") apiKey: String,
                                @Query("resIds[]") resourceId: List<Long>,
                                @Query("search.language") language: String): Call<Map<String, List<Medium>>>

    companion object Factory {
        fun create(baseUrl: String): ContwiseResourceApiService {
            val logging = HttpLoggingInterceptor()
            // The interceptor is attached but logs nothing until this level is raised.
            logging.level = HttpLoggingInterceptor.Level.NONE
            val httpClient = OkHttpClient.Builder()
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(logging)
                    .build()
            val retrofit = Retrofit.Builder()
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create(GsonFactory.create(GsonModel.RESOURCE)))
                    .baseUrl(baseUrl)
                    .build()

            return retrofit.create(ContwiseResourceApiService::class.java)
        }
    }
}

/*
 * Defines a Retrofit GET that sends an API key as a query parameter and decodes the JSON reply
 * into a User with Gson, plus a factory that builds it on a caller-supplied OkHttp client.
 */
package at.torvaria.rettungspunktetirol.repository.api

import at.torvaria.rettungspunktetirol.dao.model.user.User

import com.google.gson.GsonBuilder

import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

interface AuthenticationApiService {

	@GET("api/meta/info")
	fun authenticate(
		@Query("apiKey") apiKey: String
	): Call<User>

	companion object Factory {
		fun create(
			httpClient: OkHttpClient,
			baseUrl: String
		): AuthenticationApiService {
			val gson = GsonBuilder().create()
			// Retrofit rejects a base URL whose path does not end in a slash, so baseUrl must end
			// with one.
			val retrofit = Retrofit.Builder()
				.client(httpClient)
				.addConverterFactory(GsonConverterFactory.create(gson))
				.baseUrl(baseUrl)
				.build()
			return retrofit.create(AuthenticationApiService::class.java)
		}
	}

}

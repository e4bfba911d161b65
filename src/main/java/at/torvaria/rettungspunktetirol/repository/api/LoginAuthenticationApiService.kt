/*
 * Defines a Retrofit POST that sends a UserBody as a JSON body and decodes the reply with Gson
 * into a string-to-string map. Unlike the services that take a client, its factory builds its own
 * OkHttp client through HttpClientFactory, so only a base URL is needed.
 */
package at.torvaria.rettungspunktetirol.repository.api

import at.torvaria.rettungspunktetirol.dao.model.user.UserBody
import at.torvaria.rettungspunktetirol.dao.util.HttpClientFactory

import com.google.gson.GsonBuilder

import java.util.HashMap

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

interface LoginAuthenticationApiService {

	@POST("web/internal/login/maps-user")
	fun authenticateJWT(
		@Body user: UserBody?
	): Call<HashMap<String, String>>

	companion object Factory {
		fun create(
			baseUrl: String
		): LoginAuthenticationApiService {
			val client = HttpClientFactory.create()
			val gson = GsonBuilder().create()
			val retrofit = Retrofit.Builder()
				.client(client)
				.addConverterFactory(GsonConverterFactory.create(gson))
				.baseUrl(baseUrl)
				.build()
			return retrofit.create(LoginAuthenticationApiService::class.java)
		}
	}

}

/*
 * Declares three Retrofit POST endpoints: saving a geo object, uploading a medium file and saving
 * a resource. Each is authorized by an apiKey and an editApiKey, and each reply is a JSON list
 * that Gson decodes. Two endpoints send form-encoded fields and the medium upload sends multipart
 * parts. The factory binds all three to a caller-supplied OkHttp client and base URL.
 */
package at.torvaria.rettungspunktetirol.repository.api

import at.torvaria.rettungspunktetirol.dao.model.rettungspunkt.MediumUploadResponse
import at.torvaria.rettungspunktetirol.dao.model.rettungspunkt.RettungspunktUploadResponse

import com.google.gson.GsonBuilder

import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface RettungspunktUploadApiService {

	@FormUrlEncoded
	@POST("api/GeoObjectEdit.action")
	fun uploadGeoObject(
		@Field("apiKey") apiKey: String,
		@Field("editApiKey") editApiKey: String,
		@Field("resourceId") resourceId: Int,
		@Field("outerRing") outerRing: String,
		@Field("locale") locale: String,
		@Field("geoObjectId") geoObjectId: Int,
		@Field("type") type: String,
		@Field("editGeoObject.svgStartIconId") svgStartIconId: Int,
		@Field("editGeoObject.svgStartIconColor") svgStartIconColor: String?,
		@Field("editGeoObject.svgStartIconShape") svgStartIconShape: String?
	): Call<List<RettungspunktUploadResponse>>

	/**
	 * The caller must wrap each named part in its own RequestBody. The file part has no name here,
	 * so its MultipartBody.Part has to carry its own form-data name and filename.
	 */
	@Multipart
	@POST("api/MediumEdit.action")
	fun uploadMedium(
		@Part file: MultipartBody.Part,
		@Part("name") name: RequestBody,
		@Part("apiKey") apiKey: RequestBody,
		@Part("editApiKey") editApiKey: RequestBody,
		@Part("mediumId") id: RequestBody,
		@Part("foreignId") foreignId: RequestBody,
		@Part("position.lat") lat: RequestBody,
		@Part("position.lng") lng: RequestBody,
		@Part("mediumStatus") state: RequestBody,
		@Part("thumbnailSize") thumbnailSize: RequestBody,
		@Part("mediumSize") mediumSize: RequestBody,
		@Part("locale") locale: RequestBody,
		@Part("author") author: RequestBody
	): Call<List<MediumUploadResponse>>

	/**
	 * The body is form-encoded. A null userId, author, qrCode or comment is left out of the
	 * request. With encoded = false, Retrofit URL-encodes both the keys and the values of
	 * fieldMap, which adds extra fields.
	 */
	@FormUrlEncoded
	@POST("api/ResourceEdit.action")
	fun uploadRettungspunkt(
		@Field("apiKey") apiKey: String,
		@Field("editApiKey") editApiKey: String,
		@Field("resourceStatus") state: Int,
		@Field("category") category: String,
		@Field("objectType") objectType: String,
		@Field("locale") locale: String,
		@Field("resourceId") resourceId: Int,
		@Field("metadata.coordinates") coordinates: String,
		@Field("metadata.date") creationDate: String,
		@Field("name") name: String,
		@Field("userId") userId: String?,
		@Field("author") author: String?,
		@Field("metadata.number") qrCode: String?,
		@Field("metadata.user_message") comment: String?,
		@FieldMap(encoded = false) fieldMap: Map<String, String>
	): Call<List<RettungspunktUploadResponse>>

	companion object Factory {
		fun create(
			httpClient: OkHttpClient,
			baseUrl: String
		): RettungspunktUploadApiService {
			val gson = GsonBuilder().create()
			val retrofit = Retrofit.Builder()
				.client(httpClient)
				.addConverterFactory(GsonConverterFactory.create(gson))
				.baseUrl(baseUrl)
				.build()
			return retrofit.create(RettungspunktUploadApiService::class.java)
		}
	}

}

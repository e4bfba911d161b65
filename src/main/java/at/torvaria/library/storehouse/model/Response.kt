package at.torvaria.library.storehouse.model

import androidx.annotation.StringRes
import at.torvaria.library.storehouse.error.StorehouseError

/**
 * The result of one load.
 *
 * @property errorMessage a string resource id for the user, null when there is none.
 * @property isNetworkResponse true when the data came from the network, false for the local copy.
 */
open class Response<out T> internal constructor(
	val data: T?,
	@StringRes val errorMessage: Int?,
	internal val error: StorehouseError?,
	internal val status: LoadingStatus,
	val isNetworkResponse: Boolean
) {
	fun hasData(): Boolean = data != null

	fun isSuccess(): Boolean = status == LoadingStatus.SUCCESS

	companion object Factory {
		fun <T> networkSuccess(data: T): NetworkResponse<T> = NetworkResponse(data, LoadingStatus.SUCCESS)

		fun <T> localStorageSuccess(data: T): LocalStorageResponse<T> = LocalStorageResponse(data, LoadingStatus.SUCCESS)

		fun <T> multiSuccess(data: T): Response<T> = Response(data, null, null, LoadingStatus.SUCCESS, false)

		fun errorByMulti(): Response<Nothing> = Response(null, null, null, LoadingStatus.ERROR, false)

		fun errorByNetwork(@StringRes errorMsg: Int, error: StorehouseError? = null): NetworkResponse<Nothing> =
			NetworkResponse(null, LoadingStatus.ERROR, errorMsg, error)
	}
}

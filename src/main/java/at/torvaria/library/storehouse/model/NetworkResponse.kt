/*
 * A Response for network results, always with isNetworkResponse true; status comes before
 * errorMessage here, unlike in LocalStorageResponse.
 */
package at.torvaria.library.storehouse.model

import androidx.annotation.StringRes
import at.torvaria.library.storehouse.error.StorehouseError

class NetworkResponse<out T>(
	data: T?,
	status: LoadingStatus,
	@StringRes errorMessage: Int? = null,
	error: StorehouseError? = null
) : Response<T>(data, errorMessage, error, status, isNetworkResponse = true)

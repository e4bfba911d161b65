/*
 * A Response for results of the local store: isNetworkResponse is always false, and the
 * two-argument constructor leaves error message and error null.
 */
package at.torvaria.library.storehouse.model

import androidx.annotation.StringRes
import at.torvaria.library.storehouse.error.StorehouseError

class LocalStorageResponse<out T>(
	data: T?,
	@StringRes errorMessage: Int? = null,
	status: LoadingStatus,
	error: StorehouseError? = null
) : Response<T>(data, errorMessage, error, status, isNetworkResponse = false) {

	constructor(data: T?, status: LoadingStatus) : this(data, null, status)
}

package at.torvaria.library.storehouse

import at.torvaria.library.storehouse.model.Response

/**
 * The events a response handler hears for one run: Loading first, then exactly one Success or Error.
 */
sealed class ResponseListener<out T> {
	object Loading : ResponseListener<Nothing>()

	class Error<out T>(val response: Response<T>) : ResponseListener<T>()

	class Success<out T>(val response: Response<T>) : ResponseListener<T>()
}

package at.torvaria.library.storehouse.task

import at.torvaria.library.storehouse.model.Response

/**
 * Shared by the sessions a repository builds: each one posts its final response here, so the
 * latest result of all of them is kept.
 */
class Task<T> {
	@Volatile
	internal var latest: Response<T>? = null
		private set

	@Suppress("UNCHECKED_CAST")
	internal fun post(response: Response<*>) {
		latest = response as Response<T>
	}
}

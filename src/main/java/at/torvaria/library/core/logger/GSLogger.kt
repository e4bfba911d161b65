package at.torvaria.library.core.logger

import android.util.Log

/**
 * The app-wide logger. Until [initialize] gets a [Logger], events and errors go to the local log.
 */
class GSLogger private constructor(private val logger: Logger?) {

	fun event(message: String) {
		if (logger != null) logger.event(message) else Log.i(TAG, message)
	}

	fun error(throwable: Throwable) {
		if (logger != null) logger.error(throwable) else Log.e(TAG, throwable.message, throwable)
	}

	companion object {
		private const val TAG = "GSLogger"

		@Volatile
		private var instance = GSLogger(null)

		fun initialize(logger: Logger) {
			instance = GSLogger(logger)
		}

		fun singleton(): GSLogger = instance
	}
}

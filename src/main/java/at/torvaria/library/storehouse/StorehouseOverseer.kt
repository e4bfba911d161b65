package at.torvaria.library.storehouse

import android.util.Log
import at.torvaria.library.storehouse.logger.LoggableInfo
import at.torvaria.library.storehouse.session.SessionIdentifier

/**
 * Watches the sessions of the [Storehouse]: writes what each one ends with to the log, at the
 * priority given to [Storehouse.initialize].
 */
class StorehouseOverseer internal constructor(private val logLevel: Int) {

	internal fun report(session: SessionIdentifier, info: LoggableInfo, message: String, error: Throwable? = null) {
		val trace = if (error != null) "\n" + Log.getStackTraceString(error) else ""
		Log.println(logLevel, TAG, "$session (${info.description}): $message$trace")
	}

	private companion object {
		const val TAG = "Storehouse"
	}
}

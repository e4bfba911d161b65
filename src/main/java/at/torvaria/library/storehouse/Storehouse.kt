package at.torvaria.library.storehouse

import android.content.Context
import android.content.SharedPreferences

/**
 * Process-wide holder of what every session is built with. [initialize] must run once (in the
 * Application) before any repository builds a session.
 */
class Storehouse private constructor(val context: Context, logLevel: Int) {

	val shOverseer = StorehouseOverseer(logLevel)

	val pref: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

	companion object {
		private const val PREF_NAME = "storehouse"

		@Volatile
		private var storehouse: Storehouse? = null

		/**
		 * @param logLevel the android.util.Log priority the sessions are logged at, e.g. 3 = Log.DEBUG.
		 */
		fun initialize(context: Context, logLevel: Int) {
			storehouse = Storehouse(context, logLevel)
		}

		fun getInstance(): Storehouse =
			storehouse ?: throw IllegalStateException("Storehouse.initialize has not been called")

		// Renamed on the JVM only, so that it does not clash with getInstance().
		@get:JvmName("instanceProperty")
		val instance: Storehouse
			get() = getInstance()
	}
}

/*
 * Builds the process-wide Kodein container from the Android auto module plus utilsModule and
 * serviceObjectModule. onCreate then sets up image loading, vector resource support, the map SDK,
 * the database and Storehouse in that order. Logger setup runs last inside try/catch, so if
 * creating SentryLogger throws, GSLogger.initialize is skipped and only a warning is logged.
 */
package at.torvaria.rettungspunktetirol

import android.app.Application
import android.util.Log

import androidx.appcompat.app.AppCompatDelegate

import at.torvaria.library.core.logger.GSLogger
import at.torvaria.library.sentrylogger.SentryLogger
import at.torvaria.library.storehouse.Storehouse
import at.torvaria.rettungspunktetirol.dao.util.AppDatabase
import at.torvaria.rettungspunktetirol.di.serviceObjectModule
import at.torvaria.rettungspunktetirol.di.utilsModule

import com.facebook.drawee.backends.pipeline.Fresco
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAware
import com.github.salomonbrys.kodein.lazy
import com.github.salomonbrys.kodein.android.autoAndroidModule
import com.mapbox.mapboxsdk.Mapbox

class ContwiseApplication : Application(), KodeinAware {

	/**
	 * Kodein.lazy delays building the container until kodein is first read; autoAndroidModule
	 * receives this Application.
	 */
	override val kodein by Kodein.lazy {
		import(autoAndroidModule(this@ContwiseApplication))
		import(utilsModule)
		import(serviceObjectModule)
	}

	override fun onCreate() {
		super.onCreate()

		Fresco.initialize(this)
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

		Mapbox.getInstance(this)

		// Init Database module
		AppDatabase.initialize(this)

		// Init Storehouse
		Storehouse.initialize(applicationContext, 3)

		// Initialize logger with error handling
		try {
			val sentryLogger = SentryLogger("https://YOUR_SENTRY_KEY@o0.ingest.de.sentry.io/0")
			GSLogger.initialize(sentryLogger)
		} catch (e: Exception) {
			// Log the error but don't crash the app if Sentry initialization fails
			Log.w("ContwiseApplication", "Failed to initialize Sentry, continuing without crash reporting", e)
		}

	}
}

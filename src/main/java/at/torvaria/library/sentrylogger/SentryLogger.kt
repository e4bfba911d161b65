package at.torvaria.library.sentrylogger

import at.torvaria.library.core.logger.Logger
import io.sentry.Sentry

/**
 * Sends GSLogger's events and errors to the crash-reporting client set up with [dsn].
 */
class SentryLogger(dsn: String) : Logger {

	init {
		Sentry.init(dsn)
	}

	override fun event(message: String) {
		Sentry.captureMessage(message)
	}

	override fun error(throwable: Throwable) {
		Sentry.captureException(throwable)
	}
}

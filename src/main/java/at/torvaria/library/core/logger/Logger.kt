package at.torvaria.library.core.logger

/**
 * Where [GSLogger] sends events and errors, e.g. a crash-reporting client.
 */
interface Logger {
	fun event(message: String)

	fun error(throwable: Throwable)
}

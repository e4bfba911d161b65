package at.torvaria.library.storehouse.logger

/**
 * Says which load a session is, for its log lines.
 */
interface LoggableInfo {
	val description: String
}

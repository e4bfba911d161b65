package at.torvaria.library.storehouse.logger

/**
 * Describes a session by the method that created this info, e.g. "UserRepository.authenticate".
 */
class AutoLogInfo : LoggableInfo {
	// Frame 0 is this constructor, frame 1 its caller.
	override val description: String = Throwable().stackTrace.getOrNull(1)
		?.let { "${it.className.substringAfterLast('.')}.${it.methodName}" }
		?: "session"
}

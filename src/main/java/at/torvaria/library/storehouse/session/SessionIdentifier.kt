package at.torvaria.library.storehouse.session

import java.util.concurrent.atomic.AtomicLong

/**
 * A new number for each session.
 */
class SessionIdentifier {
	private val number = counter.incrementAndGet()

	override fun toString(): String = "session #$number"

	private companion object {
		val counter = AtomicLong()
	}
}

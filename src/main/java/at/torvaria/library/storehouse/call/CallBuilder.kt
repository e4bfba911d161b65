package at.torvaria.library.storehouse.call

import at.torvaria.library.storehouse.ResponseListener

class CallBuilder<T> {
	private var handler: ((ResponseListener<T>) -> Unit)? = null

	fun setResponseHandler(handler: (ResponseListener<T>) -> Unit): CallBuilder<T> {
		this.handler = handler
		return this
	}

	// The strategy delivers whatever its handler loaded; T only types the closure.
	@Suppress("UNCHECKED_CAST")
	fun build(): FoundationCall = FoundationCall(handler as ((ResponseListener<Any?>) -> Unit)?)
}

package at.torvaria.library.storehouse.call

import at.torvaria.library.storehouse.ResponseListener

/**
 * The response handler of one request, as built by [CallBuilder].
 */
class FoundationCall internal constructor(private val handler: ((ResponseListener<Any?>) -> Unit)?) {

	@Suppress("UNCHECKED_CAST")
	internal fun deliver(event: ResponseListener<*>) {
		handler?.invoke(event as ResponseListener<Any?>)
	}
}

package at.torvaria.library.storehouse

import at.torvaria.library.storehouse.model.Response
import at.torvaria.library.storehouse.session.SessionIdentifier

/**
 * Handed to StrategyHandler.Multi once every registered strategy has finished.
 *
 * @property responseList the final response of each registered strategy, failures included, in
 * registration order.
 */
class MultiAdapter internal constructor(val responseList: Map<SessionIdentifier, Response<*>>)

package at.torvaria.library.storehouse.strategy

import at.torvaria.library.storehouse.MultiAdapter
import at.torvaria.library.storehouse.StorehouseOverseer
import at.torvaria.library.storehouse.StrategyHandler
import at.torvaria.library.storehouse.logger.LoggableInfo
import at.torvaria.library.storehouse.model.Response
import at.torvaria.library.storehouse.session.SessionIdentifier
import at.torvaria.library.storehouse.task.Task

/**
 * Runs the registered strategies one after another (each posting to its own task), then gives all
 * their responses to the handler, whose response is this strategy's.
 */
class MultiStrategy<out T> internal constructor(
	identifier: SessionIdentifier,
	task: Task<*>?,
	info: LoggableInfo,
	overseer: StorehouseOverseer,
	private val handler: StrategyHandler.Multi,
	private val strategies: List<Strategy<*>>
) : Strategy<T>(identifier, task, info, overseer) {

	override suspend fun execute(): Response<*> {
		val responses = LinkedHashMap<SessionIdentifier, Response<*>>()
		strategies.forEach { responses[it.identifier] = it.load() }
		return handler.finishHandler(MultiAdapter(responses)) as Response<*>
	}
}

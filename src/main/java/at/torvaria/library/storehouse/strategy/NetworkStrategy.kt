/*
 * A strategy whose whole load is one network call through its Network handler, with no fallback to
 * a stored copy.
 */
package at.torvaria.library.storehouse.strategy

import at.torvaria.library.storehouse.StorehouseOverseer
import at.torvaria.library.storehouse.StrategyHandler
import at.torvaria.library.storehouse.logger.LoggableInfo
import at.torvaria.library.storehouse.model.Response
import at.torvaria.library.storehouse.session.SessionIdentifier
import at.torvaria.library.storehouse.task.Task

/**
 * Loads from the network only.
 */
class NetworkStrategy<out T> internal constructor(
	identifier: SessionIdentifier,
	task: Task<*>?,
	info: LoggableInfo,
	overseer: StorehouseOverseer,
	private val handler: StrategyHandler.Network
) : Strategy<T>(identifier, task, info, overseer) {

	/**
	 * fromNetwork wraps any exception as an error NetworkResponse with LoadFromNetworkFailed;
	 * cancellation is rethrown so the enclosing scope can stop the load.
	 */
	override suspend fun execute(): Response<*> = fromNetwork(handler)
}

package at.torvaria.library.storehouse.strategy

import at.torvaria.library.storehouse.StorehouseOverseer
import at.torvaria.library.storehouse.StrategyHandler
import at.torvaria.library.storehouse.logger.LoggableInfo
import at.torvaria.library.storehouse.model.Response
import at.torvaria.library.storehouse.session.SessionIdentifier
import at.torvaria.library.storehouse.task.Task

/**
 * Loads from the network or from the stored copy, as the [NetworkMode] says. The copy counts as
 * present when [cacheDate] gives a date (the time of the last successful network save) and the DAO
 * loads it.
 */
class NetworkOrLocalStorageStrategy<out T> internal constructor(
	identifier: SessionIdentifier,
	task: Task<*>?,
	info: LoggableInfo,
	overseer: StorehouseOverseer,
	private val handler: StrategyHandler.NetworkOrLocalStorage,
	private val cacheDate: suspend () -> Long?,
	private val maxCacheAgeInMs: Long,
	private val networkMode: NetworkMode
) : Strategy<T>(identifier, task, info, overseer) {

	override suspend fun execute(): Response<*> {
		val stamp = cacheDate()

		if (networkMode is NetworkMode.Normal && stamp != null && System.currentTimeMillis() - stamp <= maxCacheAgeInMs) {
			val local = fromDao(handler)
			// A fresh copy that can't be loaded is treated as no copy at all.
			return if (local.isSuccess()) local else fromNetwork(handler)
		}

		val network = fromNetwork(handler)
		if (network.isSuccess() || stamp == null || networkMode is NetworkMode.ForceUpdateFromNetwork) {
			return network
		}
		val local = fromDao(handler)
		return if (local.isSuccess()) local else network
	}
}

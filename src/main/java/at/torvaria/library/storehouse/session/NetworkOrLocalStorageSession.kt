package at.torvaria.library.storehouse.session

import android.content.Context
import android.content.SharedPreferences
import at.torvaria.library.storehouse.StorehouseOverseer
import at.torvaria.library.storehouse.StrategyHandler
import at.torvaria.library.storehouse.logger.LoggableInfo
import at.torvaria.library.storehouse.strategy.NetworkMode
import at.torvaria.library.storehouse.strategy.NetworkOrLocalStorageStrategy
import at.torvaria.library.storehouse.task.Task

/**
 * Builds a [NetworkOrLocalStorageStrategy]. Like every session it takes the storehouse's context
 * and preferences; the strategies built here need neither.
 */
class NetworkOrLocalStorageSession<T>(
	private val identifier: SessionIdentifier,
	context: Context,
	private val task: Task<T>?,
	private val info: LoggableInfo,
	private val overseer: StorehouseOverseer,
	pref: SharedPreferences
) {
	private lateinit var handler: StrategyHandler.NetworkOrLocalStorage
	private var cacheDate: suspend () -> Long? = { null }
	private var maxCacheAgeInMs = 0L
	private var networkMode: NetworkMode = NetworkMode.Normal()

	fun assembling(handler: StrategyHandler.NetworkOrLocalStorage): NetworkOrLocalStorageSession<T> {
		this.handler = handler
		return this
	}

	/**
	 * @param block gives the epoch millis of the last save of the stored copy, null if there is none;
	 * it runs when the strategy does, off the main thread.
	 */
	fun localCacheAge(block: suspend () -> Long?): NetworkOrLocalStorageSession<T> {
		cacheDate = block
		return this
	}

	fun setMaxCacheAgeInMs(ms: Long): NetworkOrLocalStorageSession<T> {
		maxCacheAgeInMs = ms
		return this
	}

	fun setNetworkMode(mode: NetworkMode): NetworkOrLocalStorageSession<T> {
		networkMode = mode
		return this
	}

	fun build(): NetworkOrLocalStorageStrategy<T> =
		NetworkOrLocalStorageStrategy(identifier, task, info, overseer, handler, cacheDate, maxCacheAgeInMs, networkMode)
}

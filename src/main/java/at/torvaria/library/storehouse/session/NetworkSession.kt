package at.torvaria.library.storehouse.session

import android.content.Context
import android.content.SharedPreferences
import at.torvaria.library.storehouse.StorehouseOverseer
import at.torvaria.library.storehouse.StrategyHandler
import at.torvaria.library.storehouse.logger.LoggableInfo
import at.torvaria.library.storehouse.strategy.NetworkStrategy
import at.torvaria.library.storehouse.task.Task

/**
 * Builds a [NetworkStrategy]. Like every session it takes the storehouse's context and
 * preferences; the strategies built here need neither.
 */
class NetworkSession<T>(
	private val identifier: SessionIdentifier,
	context: Context,
	private val task: Task<T>?,
	private val info: LoggableInfo,
	private val overseer: StorehouseOverseer,
	pref: SharedPreferences
) {
	private lateinit var handler: StrategyHandler.Network

	fun assembling(handler: StrategyHandler.Network): NetworkSession<T> {
		this.handler = handler
		return this
	}

	fun build(): NetworkStrategy<T> = NetworkStrategy(identifier, task, info, overseer, handler)
}

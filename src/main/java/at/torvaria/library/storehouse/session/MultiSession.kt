package at.torvaria.library.storehouse.session

import android.content.Context
import android.content.SharedPreferences
import at.torvaria.library.storehouse.StorehouseOverseer
import at.torvaria.library.storehouse.StrategyHandler
import at.torvaria.library.storehouse.logger.LoggableInfo
import at.torvaria.library.storehouse.strategy.MultiStrategy
import at.torvaria.library.storehouse.strategy.Strategy
import at.torvaria.library.storehouse.task.Task

/**
 * Builds a [MultiStrategy] over the strategies registered here. Like every session it takes the
 * storehouse's context and preferences; the strategies built here need neither.
 */
class MultiSession<T>(
	private val identifier: SessionIdentifier,
	context: Context,
	private val task: Task<T>?,
	private val info: LoggableInfo,
	private val overseer: StorehouseOverseer,
	pref: SharedPreferences
) {
	private lateinit var handler: StrategyHandler.Multi
	private val strategies = mutableListOf<Strategy<*>>()

	fun assembling(handler: StrategyHandler.Multi): MultiSession<T> {
		this.handler = handler
		return this
	}

	fun register(strategy: Strategy<*>): MultiSession<T> {
		strategies += strategy
		return this
	}

	fun build(): MultiStrategy<T> = MultiStrategy(identifier, task, info, overseer, handler, strategies.toList())
}

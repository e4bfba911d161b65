/*
 * Collects a LocalStorage handler and hands it, together with this session's identifier, task,
 * logging info and overseer, to a new LocalStorageStrategy.
 */
package at.torvaria.library.storehouse.session

import android.content.Context
import android.content.SharedPreferences
import at.torvaria.library.storehouse.StorehouseOverseer
import at.torvaria.library.storehouse.StrategyHandler
import at.torvaria.library.storehouse.logger.LoggableInfo
import at.torvaria.library.storehouse.strategy.LocalStorageStrategy
import at.torvaria.library.storehouse.task.Task

/**
 * Builds a [LocalStorageStrategy]. Like every session it takes the storehouse's context and
 * preferences; the strategies built here need neither.
 */
class LocalStorageSession<T>(
	private val identifier: SessionIdentifier,
	context: Context,
	private val task: Task<T>?,
	private val info: LoggableInfo,
	private val overseer: StorehouseOverseer,
	pref: SharedPreferences
) {
	private lateinit var handler: StrategyHandler.LocalStorage

	/**
	 * Must be called before build: handler is lateinit, so building without it throws
	 * UninitializedPropertyAccessException.
	 */
	fun assembling(handler: StrategyHandler.LocalStorage): LocalStorageSession<T> {
		this.handler = handler
		return this
	}

	/**
	 * Each call makes a new strategy on the same task, so every strategy built here posts its
	 * final response to one shared Task.
	 */
	fun build(): LocalStorageStrategy<T> = LocalStorageStrategy(identifier, task, info, overseer, handler)
}

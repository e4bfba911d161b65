package at.torvaria.library.storehouse

import at.torvaria.baselibrary.databasemanager.DaoEmptyException
import at.torvaria.library.storehouse.model.CacheResponse
import at.torvaria.library.storehouse.model.LocalStorageResponse
import at.torvaria.library.storehouse.model.MultiResponse
import at.torvaria.library.storehouse.model.NetworkResponse
import at.torvaria.library.storehouse.model.SimplyExecuteResponse

import java.io.IOException

import kotlin.jvm.Throws

/**
 * Groups the loading strategies a storehouse adapter can implement, each returning its own
 * response type.
 */
object StrategyHandler {
	interface SimplyExecute {

		// LoadData without Cashing
		suspend fun loadData(adapter: StorhouseBaseAdapter): SimplyExecuteResponse
	}

	interface Modelizer<T> {
		suspend fun extensive(adapter: InterceptorAdapter, result: T): T
	}

	interface Network<T> {
		/**
		 * Makes the checked IOException visible to Java callers of this suspend function.
		 */
		@Throws(IOException::class)
		suspend fun loadFromNetwork(adapter: StorhouseAdapter<T>): NetworkResponse<out T>
	}

	interface LocalStorage<T> {
		@Throws(IOException::class, DaoEmptyException::class)
		suspend fun loadFromDao(adapter: StorhouseAdapter<T>): LocalStorageResponse<out T>
	}

	interface Cash<T> {
		suspend fun loadFromCash(adapter: StorhouseAdapter<T>): CacheResponse<out T>
	}

	interface Multi<T> {
		suspend fun finishHandler(adapter: MultiAdapter<T>): MultiResponse<out T>
	}

	/**
	 * Lets one implementation load from both the network and the local DAO.
	 */
	interface NetworkOrLocalStorage<T> : Network<T>, LocalStorage<T>
}

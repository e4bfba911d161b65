package at.torvaria.library.storehouse

import at.torvaria.baselibrary.databasemanager.DaoEmptyException
import at.torvaria.library.storehouse.model.SimplyExecuteResponse

import java.io.IOException

import kotlin.jvm.Throws

/**
 * Groups the loading strategies a storehouse adapter can implement. Each returns a Response, declared
 * as Any so that an implementation may narrow it to its own response type; the session checks it.
 */
object StrategyHandler {
	interface SimplyExecute {

		// LoadData without Caching
		suspend fun loadData(adapter: StorhouseBaseAdapter): SimplyExecuteResponse
	}

	interface Modelizer<T> {
		suspend fun extensive(adapter: InterceptorAdapter, result: T): T
	}

	interface Network {
		/**
		 * Makes the checked IOException visible to Java callers of this suspend function.
		 */
		@Throws(IOException::class)
		suspend fun loadFromNetwork(adapter: StorhouseAdapter): Any
	}

	interface LocalStorage {
		@Throws(IOException::class, DaoEmptyException::class)
		suspend fun loadFromDao(adapter: StorhouseAdapter): Any
	}

	interface Cache {
		suspend fun loadFromCache(adapter: StorhouseAdapter): Any
	}

	interface Multi {
		suspend fun finishHandler(adapter: MultiAdapter): Any
	}

	/**
	 * Lets one implementation load from both the network and the local DAO.
	 */
	interface NetworkOrLocalStorage : Network, LocalStorage
}

package at.torvaria.library.storehouse.strategy

import at.torvaria.library.storehouse.ResponseListener
import at.torvaria.library.storehouse.StorehouseOverseer
import at.torvaria.library.storehouse.StorhouseAdapter
import at.torvaria.library.storehouse.StrategyHandler
import at.torvaria.library.storehouse.call.FoundationCall
import at.torvaria.library.storehouse.error.StorehouseError
import at.torvaria.library.storehouse.logger.LoggableInfo
import at.torvaria.library.storehouse.model.LoadingStatus
import at.torvaria.library.storehouse.model.LocalStorageResponse
import at.torvaria.library.storehouse.model.NetworkResponse
import at.torvaria.library.storehouse.model.Response
import at.torvaria.library.storehouse.session.SessionIdentifier
import at.torvaria.library.storehouse.task.Task
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One built request. [launchExecute] runs it once: the handler hears Loading, then exactly one
 * Success or Error, on the main thread, while the loading itself runs on Dispatchers.IO.
 */
abstract class Strategy<out T> internal constructor(
	internal val identifier: SessionIdentifier,
	private val task: Task<*>?,
	private val info: LoggableInfo,
	private val overseer: StorehouseOverseer
) {
	private var call: FoundationCall? = null

	fun setCallHandler(call: FoundationCall): Strategy<T> {
		this.call = call
		return this
	}

	/**
	 * Launches the request in [scope], so it is cancelled with it. Without a call handler it runs
	 * all the same and tells no one.
	 */
	fun launchExecute(scope: CoroutineScope): Job = scope.launch(Dispatchers.Main.immediate) {
		call?.deliver(ResponseListener.Loading)
		val response = withContext(Dispatchers.IO) { load() }
		call?.deliver(if (response.isSuccess()) ResponseListener.Success(response) else ResponseListener.Error(response))
	}

	/**
	 * Loads, posts the final response to the task and returns it. Nothing but a cancellation escapes.
	 */
	internal suspend fun load(): Response<*> {
		val response = try {
			execute()
		} catch (e: CancellationException) {
			throw e
		} catch (e: Exception) {
			overseer.report(identifier, info, "failed", e)
			Response(null, null, null, LoadingStatus.ERROR, false)
		}
		overseer.report(identifier, info, if (response.isSuccess()) "succeeded" else "ended with an error", response.error)
		task?.post(response)
		return response
	}

	protected abstract suspend fun execute(): Response<*>

	/**
	 * The handler's response; a thrown exception, or a result that is no Response, becomes an error
	 * response.
	 */
	protected suspend fun fromNetwork(handler: StrategyHandler.Network): Response<*> = try {
		handler.loadFromNetwork(StorhouseAdapter()) as Response<*>
	} catch (e: CancellationException) {
		throw e
	} catch (e: Exception) {
		NetworkResponse(null, LoadingStatus.ERROR, error = StorehouseError.LoadFromNetworkFailed(e))
	}

	/**
	 * As [fromNetwork]; an empty store (DaoEmptyException) ends here as an error response too.
	 */
	protected suspend fun fromDao(handler: StrategyHandler.LocalStorage): Response<*> = try {
		handler.loadFromDao(StorhouseAdapter()) as Response<*>
	} catch (e: CancellationException) {
		throw e
	} catch (e: Exception) {
		LocalStorageResponse(null, null, LoadingStatus.ERROR, StorehouseError.LoadFromDaoFailed(e))
	}
}

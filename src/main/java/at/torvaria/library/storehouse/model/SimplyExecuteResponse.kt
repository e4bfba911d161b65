package at.torvaria.library.storehouse.model

/**
 * The result of StrategyHandler.SimplyExecute.
 */
class SimplyExecuteResponse(data: Any?, status: LoadingStatus) : Response<Any>(data, null, null, status, false)

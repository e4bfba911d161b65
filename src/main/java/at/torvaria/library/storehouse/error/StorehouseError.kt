package at.torvaria.library.storehouse.error

/**
 * Why a load failed; carried by an error Response.
 */
sealed class StorehouseError(cause: Throwable) : Exception(cause) {
	class LoadFromNetworkFailed(cause: Throwable) : StorehouseError(cause)

	class LoadFromDaoFailed(cause: Throwable) : StorehouseError(cause)
}

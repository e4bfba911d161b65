/*
 * Fetches the navigation area layout through a Storehouse network-or-local-storage session, giving
 * callers a single strategy object to run. getNavigationArea picks the language code and cache
 * key, then builds a handler whose network loader calls the navigation area API and, when a body
 * arrives, saves a cache timestamp and the layout to the configuration DAO, while its local loader
 * returns the stored layout. The cache date for the key and a one-hour maximum age are given to
 * the strategy along with the network mode, which defaults to Normal.
 */
package at.torvaria.destinationapplibrary.repository

import at.torvaria.baselibrary.databasemanager.CacheInfoDao
import at.torvaria.baselibrary.databasemanager.DaoEmptyException
import at.torvaria.baselibrary.util.LocaleUtil
import at.torvaria.destinationapplibrary.R
import at.torvaria.destinationapplibrary.dao.DAContwiseConfigurationDao
import at.torvaria.destinationapplibrary.dao.model.DANavigationAreaLayout
import at.torvaria.destinationapplibrary.repository.api.DANavigationAreaApiService
import at.torvaria.library.storehouse.Storehouse
import at.torvaria.library.storehouse.StorhouseAdapter
import at.torvaria.library.storehouse.StrategyHandler
import at.torvaria.library.storehouse.error.StorehouseError
import at.torvaria.library.storehouse.logger.AutoLogInfo
import at.torvaria.library.storehouse.model.LoadingStatus
import at.torvaria.library.storehouse.model.LocalStorageResponse
import at.torvaria.library.storehouse.model.NetworkResponse
import at.torvaria.library.storehouse.model.Response
import at.torvaria.library.storehouse.session.NetworkOrLocalStorageSession
import at.torvaria.library.storehouse.session.SessionIdentifier
import at.torvaria.library.storehouse.strategy.NetworkMode
import at.torvaria.library.storehouse.strategy.NetworkOrLocalStorageStrategy
import at.torvaria.library.storehouse.task.Task

import retrofit2.HttpException
import retrofit2.awaitResponse

class DANavigationAreaRepository(
    internal val navigationAreaApi: DANavigationAreaApiService,
    internal val configDao: DAContwiseConfigurationDao,
    internal var cacheInfoDao: CacheInfoDao,
    supportedAppLanguage: Array<String>,
    defaultLanguage: String,
) {
    private var locale = LocaleUtil(supportedAppLanguage, defaultLanguage)

    /**
     * The one task instance that every session created by getNavigationArea is constructed with.
     */
    val navigationArea = Task<DANavigationAreaLayout>()

    fun getNavigationArea(
        networkMode: NetworkMode = NetworkMode.Normal()
    ): NetworkOrLocalStorageStrategy<DANavigationAreaLayout?> {

        // Computed before the handler is created, so each request in this session uses the same
        // language code.
        val supportedContwiseLanguage = locale.getSupportedContwiseLanguage()
        // The same string is used for saveCacheInfo and getCacheDate; changing one side alone
        // breaks the cache age check.
        val cacheKey = CacheInfoKey.NAVIGATION_AREA()
        val instance = Storehouse.getInstance()

        return NetworkOrLocalStorageSession(
            SessionIdentifier(),
            instance.context,
            navigationArea,
            AutoLogInfo(),
            instance.shOverseer,
            instance.pref
        ).assembling(object : StrategyHandler.NetworkOrLocalStorage {
            override suspend fun loadFromNetwork(adapter: StorhouseAdapter): Any {
                val networkResponse = navigationAreaApi
                    .loadNavigationArea(supportedContwiseLanguage)
                    .awaitResponse()

                // Requires both a 2xx status and a non-null body; either missing leads to the
                // network error response.
                return if (networkResponse.isSuccessful && networkResponse.body() != null) {
                    val response = networkResponse.body()!!
                    // The cache date is written before the layout, and neither is written when the
                    // request fails.
                    cacheInfoDao.saveCacheInfo(cacheKey)
                    configDao.saveNavigationArea(response)
                    NetworkResponse(response, LoadingStatus.SUCCESS)
                } else {
                    // The error carries the string resource for the user message and the
                    // HttpException built from the failed response.
                    Response.Factory.errorByNetwork(
                        R.string.loadDataErrorInfo,
                        StorehouseError.LoadFromNetworkFailed(HttpException(networkResponse))
                    )
                }
            }

            // When nothing has been stored yet, this loader throws DaoEmptyException rather than
            // returning a response.
            @Throws(DaoEmptyException::class)
            override suspend fun loadFromDao(adapter: StorhouseAdapter): Any {
                return LocalStorageResponse(configDao.loadNavigationArea(), status = LoadingStatus.SUCCESS)
            }
        })
            .localCacheAge { cacheInfoDao.getCacheDate(cacheKey) }
            .setMaxCacheAgeInMs(60 * 60 * 1000L)
            .setNetworkMode(networkMode)
            .build()
    }

    class CacheInfoKey {
        companion object {
            fun NAVIGATION_AREA() = "navigation_area"
        }
    }
}

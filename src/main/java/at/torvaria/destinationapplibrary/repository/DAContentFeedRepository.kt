/*
 * Loads the content feed layout through a network-or-local-storage session from the Storehouse
 * library, so callers get one strategy object rather than calling the API or the database
 * themselves. getContentFeed resolves the request language and cache key, then gives the session
 * two loaders: one calls the content feed API and, on success, records a cache timestamp and
 * stores the layout in the configuration DAO; the other reads the stored layout back. The same key
 * links the saved timestamp to the cache age the strategy compares against a one-hour limit.
 */
package at.torvaria.destinationapplibrary.repository

import at.torvaria.baselibrary.databasemanager.CacheInfoDao
import at.torvaria.baselibrary.databasemanager.DaoEmptyException
import at.torvaria.baselibrary.util.LocaleUtil
import at.torvaria.destinationapplibrary.R
import at.torvaria.destinationapplibrary.dao.DAContwiseConfigurationDao
import at.torvaria.destinationapplibrary.dao.model.DAContentFeedLayout
import at.torvaria.destinationapplibrary.repository.api.DAContentFeedApiService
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

class DAContentFeedRepository(
    internal val contentFeedApi: DAContentFeedApiService,
    internal val configDao: DAContwiseConfigurationDao,
    internal var cacheInfoDao: CacheInfoDao,
    supportedAppLanguage: Array<String>,
    defaultLanguage: String,
) {
    private var locale = LocaleUtil(supportedAppLanguage, defaultLanguage)

    /**
     * Shared by every strategy returned from getContentFeed, because each session is built with
     * this same instance.
     */
    val contentFeedLiveData = Task<DAContentFeedLayout>()

    fun getContentFeed(
        networkMode: NetworkMode = NetworkMode.Normal()
    ): NetworkOrLocalStorageStrategy<DAContentFeedLayout?> {

        // Resolved once per call, before the session exists, so the network loader uses this
        // captured value.
        val supportedContwiseLanguage = locale.getSupportedContwiseLanguage()
        // Must match the key read in localCacheAge below, or the saved timestamp would never be
        // found for this feed.
        val cacheKey = CacheInfoKey.CONTENT_FEED()
        val instance = Storehouse.getInstance()

        return NetworkOrLocalStorageSession(
            SessionIdentifier(),
            instance.context,
            contentFeedLiveData,
            AutoLogInfo(),
            instance.shOverseer,
            instance.pref
        ).assembling(object : StrategyHandler.NetworkOrLocalStorage {
            override suspend fun loadFromNetwork(adapter: StorhouseAdapter): Any {
                val networkResponse = contentFeedApi
                    .loadContentFeed(supportedContwiseLanguage)
                    .awaitResponse()

                // A successful status with an empty body takes the error branch, so only a real
                // layout is stored.
                return if (networkResponse.isSuccessful && networkResponse.body() != null) {
                    val response = networkResponse.body()!!
                    // Both writes happen only on success, so a failed request leaves the previous
                    // layout and its cache date as they were.
                    cacheInfoDao.saveCacheInfo(cacheKey)
                    configDao.saveContentFeed(response)
                    NetworkResponse(response, LoadingStatus.SUCCESS)
                } else {
                    // HttpException wraps the raw response, so its HTTP status is carried in the
                    // returned error.
                    Response.Factory.errorByNetwork(
                        R.string.loadDataErrorInfo,
                        StorehouseError.LoadFromNetworkFailed(HttpException(networkResponse))
                    )
                }
            }

            // An empty table is reported as DaoEmptyException instead of an empty success
            // response.
            @Throws(DaoEmptyException::class)
            override suspend fun loadFromDao(adapter: StorhouseAdapter): Any {
                return LocalStorageResponse(configDao.loadContentFeed(), status = LoadingStatus.SUCCESS)
            }
        })
            .localCacheAge { cacheInfoDao.getCacheDate(cacheKey) }
            .setMaxCacheAgeInMs(60 * 60 * 1000L)
            .setNetworkMode(networkMode)
            .build()
    }

    class CacheInfoKey {
        companion object {
            fun CONTENT_FEED() = "content_feed"
        }
    }
}

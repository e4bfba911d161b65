/*
 * Loads the category tree and the mandator configuration for the current language, using
 * Storehouse sessions to choose between the network API and the local configuration store. Each
 * getter builds a new NetworkOrLocalStorageSession. Its network path saves a cache timestamp and
 * the data after a successful download, and its local path reads the stored copy. The built
 * Strategy delivers into the matching Task field. getCategoryByExportName wraps getCategories in a
 * MultiSession and, once the category result arrives, picks one node out of the tree by its export
 * name.
 */
package at.torvaria.destinationapplibrary.repository

import at.torvaria.baselibrary.dao.Category
import at.torvaria.baselibrary.dao.getByExportName
import at.torvaria.baselibrary.dao.model.mandator.Mandator
import at.torvaria.baselibrary.databasemanager.CacheInfoDao
import at.torvaria.baselibrary.util.LocaleUtil
import at.torvaria.baselibrary.util.NodeBox
import at.torvaria.baselibrary.util.RootNode
import at.torvaria.destinationapplibrary.R
import at.torvaria.destinationapplibrary.dao.DAContwiseConfigurationDao
import at.torvaria.destinationapplibrary.repository.api.ContwiseCategoryApiService
import at.torvaria.destinationapplibrary.repository.api.ContwiseResourceApiService
import at.torvaria.library.storehouse.MultiAdapter
import at.torvaria.library.storehouse.Storehouse
import at.torvaria.library.storehouse.StorhouseAdapter
import at.torvaria.library.storehouse.StrategyHandler
import at.torvaria.library.storehouse.error.StorehouseError
import at.torvaria.library.storehouse.logger.AutoLogInfo
import at.torvaria.library.storehouse.model.Response
import at.torvaria.library.storehouse.session.MultiSession
import at.torvaria.library.storehouse.session.NetworkOrLocalStorageSession
import at.torvaria.library.storehouse.session.SessionIdentifier
import at.torvaria.library.storehouse.strategy.MultiStrategy
import at.torvaria.library.storehouse.strategy.NetworkMode
import at.torvaria.library.storehouse.strategy.Strategy
import at.torvaria.library.storehouse.task.Task
import retrofit2.HttpException
import retrofit2.awaitResponse

/**
 * Holds the two API services, the cache-timestamp DAO and the configuration DAO. apiKey is sent
 * with every request made here, and the language arguments feed the locale helper.
 */
class ContwiseConfigRepository(
    resourceApi: ContwiseResourceApiService,
    categoryApi: ContwiseCategoryApiService,
    cacheInfoDao: CacheInfoDao,
    configurationDao: DAContwiseConfigurationDao,
    apiKey: String,
    supportedAppLanguage: Array<String>,
    defaultLanguage: String
) {

    internal val contwiseResourceApi: ContwiseResourceApiService = resourceApi
    internal val contwiseCategoryApi: ContwiseCategoryApiService = categoryApi
    private var cacheInfoDao: CacheInfoDao = cacheInfoDao
    private var contwiseConfigurationDao: DAContwiseConfigurationDao = configurationDao
    private var apiKey: String = apiKey

    /**
     * Decides which language is sent to the API. The getters read it each time they build a
     * strategy, not once at construction.
     */
    private val locale = LocaleUtil(supportedAppLanguage, defaultLanguage)

    /**
     * Every strategy built by getCategories gets this same Task instance, and every strategy built
     * by getMandatorConfig gets the mandator Task below.
     */
    val categoryLiveData: Task<RootNode<Category>> = Task()
    val mandatorLiveData = Task<Mandator>()

    fun getCategories(networkMode: NetworkMode = NetworkMode.Normal()): Strategy<RootNode<Category>> {
        val language = locale.supportedContwiseLanguage
        val cacheInfo = DAContwiseConfigurationDao.ContwiseCacheInfoKey.CATEGORY
        val instance = Storehouse.instance
        val session = NetworkOrLocalStorageSession(
            SessionIdentifier(),
            instance.context,
            categoryLiveData,
            AutoLogInfo(),
            instance.shOverseer,
            instance.pref
        )
        // Timestamp and data are stored only for a successful response with a body. Any other
        // response returns an error wrapping the HTTP response and leaves the local copy and its
        // timestamp as they were.
        return session.assembling(handler = object : StrategyHandler.NetworkOrLocalStorage {
            override suspend fun loadFromNetwork(adapter: StorhouseAdapter): Response<out Any> {
                val response = contwiseCategoryApi.loadCategories(
                    apiKey = apiKey,
                    language = language
                ).awaitResponse()

                return if (response.isSuccessful && response.body() != null) {
                    // The body is cast to a mutable list and wrapped as the root of the category
                    // tree before it is saved.
                    val data = RootNode(response.body() as MutableList<Category>);
                    // localCacheAge reads this timestamp later, so the cache age counts from the
                    // last successful download.
                    this@ContwiseConfigRepository.cacheInfoDao.saveCacheInfo(cacheInfo)
                    this@ContwiseConfigRepository.contwiseConfigurationDao.saveCategory(data)

                    Response.Factory.networkSuccess(data)
                } else {
                    Response.Factory.errorByNetwork(
                        errorMsg = R.string.loadDataErrorInfo,
                        error = StorehouseError.LoadFromNetworkFailed(cause = HttpException(response))
                    )
                }
            }

            // Returns whatever the configuration DAO holds as a local-storage success.
            override suspend fun loadFromDao(adapter: StorhouseAdapter): Response<out Any> {
                val data = this@ContwiseConfigRepository.contwiseConfigurationDao.loadCategory()

                return Response.Factory.localStorageSuccess(data)
            }
        })
            .localCacheAge { cacheInfoDao.getCacheDate(cacheInfo) }
            .setMaxCacheAgeInMs(60 * 60 * 1000L)
            .setNetworkMode(networkMode)
            .build()
    }

    /**
     * Same flow as getCategories, but for the mandator configuration, with its own cache key and
     * Task.
     */
    fun getMandatorConfig(networkMode: NetworkMode = NetworkMode.Normal()): Strategy<Mandator> {
        val language = locale.supportedContwiseLanguage
        val cacheInfo = DAContwiseConfigurationDao.ContwiseCacheInfoKey.MANDATOR
        val instance = Storehouse.instance
        val session = NetworkOrLocalStorageSession(
            SessionIdentifier(),
            instance.context,
            mandatorLiveData,
            AutoLogInfo(),
            instance.shOverseer,
            instance.pref
        )
        return session.assembling(handler = object : StrategyHandler.NetworkOrLocalStorage {
            override suspend fun loadFromNetwork(adapter: StorhouseAdapter): Response<out Any> {
                val response = this@ContwiseConfigRepository.contwiseResourceApi.loadMandatorConfig(
                    apiKey = apiKey,
                    language = language
                ).awaitResponse()

                return if (response.isSuccessful && response.body() != null) {
                    // Unlike the categories, the body is used directly as the Mandator, with no
                    // wrapping.
                    val data = response.body() as Mandator;
                    this@ContwiseConfigRepository.cacheInfoDao.saveCacheInfo(cacheInfo)
                    this@ContwiseConfigRepository.contwiseConfigurationDao.saveMandator(data)

                    Response.Factory.networkSuccess(data)
                } else {
                    Response.Factory.errorByNetwork(
                        errorMsg = R.string.loadDataErrorInfo,
                        error = StorehouseError.LoadFromNetworkFailed(cause = HttpException(response))
                    )
                }
            }

            override suspend fun loadFromDao(adapter: StorhouseAdapter): Response<out Any> {
                val data = this@ContwiseConfigRepository.contwiseConfigurationDao.loadMandator()

                return Response.Factory.localStorageSuccess(data)
            }
        })
            .localCacheAge { cacheInfoDao.getCacheDate(cacheInfo) }
            .setMaxCacheAgeInMs(60 * 60 * 1000L)
            .setNetworkMode(networkMode)
            .build()
    }

    fun getCategoryByExportName(
        name: String,
        networkMode: NetworkMode = NetworkMode.Normal()
    ): MultiStrategy<NodeBox<Category>> {
        val instance = Storehouse.instance
        // Passes null instead of a Task, so this combined lookup has no shared field of its own.
        // The registered category strategy still delivers into categoryLiveData.
        return MultiSession<NodeBox<Category>>(
            SessionIdentifier(),
            instance.context,
            null,
            AutoLogInfo(),
            instance.shOverseer,
            instance.pref
        )
            .assembling(
                handler = object : StrategyHandler.Multi {
                    override suspend fun finishHandler(adapter: MultiAdapter): Response<out Any> {
                        // Takes the first registered response whose data is a category tree. Only
                        // getCategories is registered, so this is its cached or downloaded
                        // RootNode.
                        val node = adapter.responseList.entries.firstOrNull { it.value.data is RootNode<*> }?.value

                        return if (node == null) {
                            // If no response carries a tree, the handler throws
                            // IllegalArgumentException instead of returning an error response.
                            throw IllegalArgumentException()
                        } else {
                            // Searches the tree by export name. A name that is not found gives
                            // null.
                            val nodeBox = (node.data as? RootNode<Category>)?.getByExportName(name)
                            // Success needs both a successful category response and a match. For
                            // example, a tree that lacks the name yields errorByMulti.
                            if (node.isSuccess() && nodeBox != null) {
                                Response.Factory.multiSuccess(nodeBox)
                            } else {
                                Response.Factory.errorByMulti()
                            }
                        }
                    }
                }
            ).register(getCategories(networkMode))
            .build()
    }
}

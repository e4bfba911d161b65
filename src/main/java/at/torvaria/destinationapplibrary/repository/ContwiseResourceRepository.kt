/*
 * Loads lists of Resource records from a remote API, either by category or as the resources linked
 * to one resource, and keeps a local copy under a string cache key. Each public call builds a
 * Storehouse session strategy that gets a network loader, a DAO loader, the key's stored cache
 * date, a one-hour maximum age and the caller's network mode. The network path requests the
 * resources, then requests mediums for all their ids and attaches them. It then records the cache
 * date and saves the list under the key. Results are delivered through one of two Task objects
 * shared by every call of the same kind.
 */
package at.torvaria.destinationapplibrary.repository

import at.torvaria.baselibrary.dao.model.Medium
import at.torvaria.baselibrary.dao.model.resource.Resource
import at.torvaria.baselibrary.dao.model.resource.getAllIds
import at.torvaria.baselibrary.databasemanager.CacheInfoDao
import at.torvaria.baselibrary.util.LocaleUtil
import at.torvaria.destinationapplibrary.R
import at.torvaria.destinationapplibrary.dao.DAResourceDao
import at.torvaria.destinationapplibrary.repository.api.ContwiseResourceApiService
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
import at.torvaria.library.storehouse.strategy.Strategy
import at.torvaria.library.storehouse.task.Task
import retrofit2.HttpException
import retrofit2.awaitResponse

class ContwiseResourceRepository(
    resourceApi: ContwiseResourceApiService,
    cacheInfoDao: CacheInfoDao,
    resourceDao: DAResourceDao,
    apiKey: String,
    supportedAppLanguage: Array<String>,
    defaultLanguage: String,
) {
    /**
     * Every strategy built by getResourceByCategory or getResourceByCategories is given this same
     * Task, so single-category and multi-category results arrive on one channel.
     */
    val resourceByCatLiveData = Task<List<Resource>>()
    /**
     * Shared by every strategy that getLinkedResources builds.
     */
    val linkedResourcesLiveData = Task<List<Resource>>()

    private val contwiseResourceApi = resourceApi
    private val cacheInfoDao = cacheInfoDao
    private val resourceDao = resourceDao
    private val apiKey = apiKey
    /**
     * Built from the supported app languages and the default language; its
     * getSupportedContwiseLanguage result becomes the language parameter of every request.
     */
    private val locale = LocaleUtil(supportedAppLanguage,defaultLanguage)

    fun getResourceByCategory(
        categoryId: Long,
        networkMode: NetworkMode = NetworkMode.Normal()
    ): Strategy<List<Resource>> {
        // For categoryId 7 this gives "resource_by_category_7", which is a different key from any
        // multi-category result even when that result covers the same single id.
        val key = CacheInfoKey.RESOURCE_BY_CATEGORY(categoryId)
        return getResourceByCategories(
            listOf(categoryId),
            key,
            networkMode,
            locale.getSupportedContwiseLanguage()
        )
    }


    /**
     * The cache key comes from assignment alone; for example, "home" gives
     * "resource_by_categorys_home", whatever ids are passed.
     */
    fun getResourceByCategories(
        assignment: String,
        categoryId: List<Long>,
        networkMode: NetworkMode = NetworkMode.Normal()): Strategy<List<Resource>>{
        return getResourceByCategories(
            categoryId,
            CacheInfoKey.RESOURCE_BY_CATEGORIES(assignment),
            networkMode,
            locale.getSupportedContwiseLanguage())
    }

    /**
     * The language is fixed when the strategy is built and is captured by the network loader
     * below.
     */
    private fun getResourceByCategories(
        categoryId: List<Long>,
        key: String,
        networkMode: NetworkMode = NetworkMode.Normal(),
        language: String
    ): Strategy<List<Resource>> {
        val instance = Storehouse.getInstance()
        // The max age set on the builder is 60 * 60 * 1000 = 3,600,000 ms; the strategy compares
        // it with the date that localCacheAge reads for this key.
        return NetworkOrLocalStorageSession<List<Resource>>(
            SessionIdentifier(),
            instance.context,
            resourceByCatLiveData,
            AutoLogInfo(),
            instance.shOverseer,
            instance.pref
        ).assembling(object : StrategyHandler.NetworkOrLocalStorage {
            // The two requests run one after the other. A failed or empty mediums response does
            // not fail the load; the resources are still saved, just without the extra mediums.
            override suspend fun loadFromNetwork(adapter: StorhouseAdapter): Response<List<Resource>> {
                val response =
                    contwiseResourceApi.loadResourceByCategories(apiKey, categoryId, language = language)
                        .awaitResponse()
                return if (response.isSuccessful && response.body() != null) {
                    val list = response.body()!!
                    val mediumsResponse =
                        contwiseResourceApi.loadMediumsByResourceId(apiKey, getAllIds(list), language)
                            .awaitResponse()
                    if (mediumsResponse.isSuccessful && mediumsResponse.body() != null) {
                        val metaDataImage = mediumsResponse.body()!!
                        addImageToResource(list, metaDataImage)
                    }
                    // The cache date and the list are written only after the resource request
                    // succeeds.
                    cacheInfoDao.saveCacheInfo(key)
                    resourceDao.saveResource(list, key)
                    NetworkResponse(list, LoadingStatus.SUCCESS)
                } else {
                    // A non-success status or a null body yields an error wrapping
                    // HttpException(response). Nothing is written to the cache, so the previously
                    // stored date and list stay as they were.
                    Response.errorByNetwork(
                        R.string.loadDataErrorInfo,
                        StorehouseError.LoadFromNetworkFailed(
                            HttpException(response)
                        )
                    )
                }
            }

            override suspend fun loadFromDao(adapter: StorhouseAdapter): Response<List<Resource>> {
                // Returns whatever is stored under the key and always marks it SUCCESS.
                val list = resourceDao.findResourceByKey(key)
                return LocalStorageResponse(list, status = LoadingStatus.SUCCESS)
            }
        }).localCacheAge { cacheInfoDao.getCacheDate(key) }
            .setMaxCacheAgeInMs(60L * 60L * 1000L)
            .setNetworkMode(networkMode)
            .build()
    }




    /**
     * Follows the same flow as the category loader, but calls loadLinkedResources and caches under
     * a key such as "linked_resource_42" for resourceId 42.
     */
    fun getLinkedResources(
        resourceId: Long,
        networkMode: NetworkMode = NetworkMode.Normal()
    ): Strategy<List<Resource>> {
        // Resolved once per call, then captured by the network loader.
        val supportedLanguage = locale.getSupportedContwiseLanguage()
        val key = CacheInfoKey.LINKED_RESOURCE(resourceId)
        val instance = Storehouse.getInstance()
        return NetworkOrLocalStorageSession<List<Resource>>(
            SessionIdentifier(),
            instance.context,
            linkedResourcesLiveData,
            AutoLogInfo(),
            instance.shOverseer,
            instance.pref
        ).assembling(object : StrategyHandler.NetworkOrLocalStorage {
            override suspend fun loadFromNetwork(adapter: StorhouseAdapter): Response<List<Resource>> {
                val response =
                    contwiseResourceApi.loadLinkedResources(apiKey, resourceId, language = supportedLanguage)
                        .awaitResponse()
                return if (response.isSuccessful && response.body() != null) {
                    val list = response.body()!!
                    val mediumsResponse =
                        contwiseResourceApi.loadMediumsByResourceId(apiKey, getAllIds(list), supportedLanguage)
                            .awaitResponse()
                    if (mediumsResponse.isSuccessful && mediumsResponse.body() != null) {
                        val metaDataImage = mediumsResponse.body()!!
                        addImageToResource(list, metaDataImage)
                    }
                    cacheInfoDao.saveCacheInfo(key)
                    resourceDao.saveResource(list, key)
                    NetworkResponse(list, LoadingStatus.SUCCESS)
                } else {
                    Response.errorByNetwork(
                        R.string.loadDataErrorInfo,
                        StorehouseError.LoadFromNetworkFailed(
                            HttpException(response)
                        )
                    )
                }
            }

            override suspend fun loadFromDao(adapter: StorhouseAdapter): Response<List<Resource>> {
                val list = resourceDao.findResourceByKey(key)
                return LocalStorageResponse(list, status = LoadingStatus.SUCCESS)
            }
        }).localCacheAge {
            // This lambda reads the stored date for this key; that date is written only by a
            // successful network load.
            cacheInfoDao.getCacheDate(key)
        }
            .setMaxCacheAgeInMs(60L * 60L * 1000L)
            .setNetworkMode(networkMode)
            .build()
    }

    /**
     * The map is keyed by resource id as a string, so a resource with id 15 looks up "15".
     * Matching mediums are appended to that resource's existing mediums list in place, which is
     * why the list saved afterwards contains them. Resources with no entry are left unchanged.
     */
    private fun addImageToResource(resources: List<Resource>, metadataImage: Map<String, List<Medium>>){
        resources.forEach{ resource ->
            metadataImage[resource.id.toString()]?.apply { resource.mediums.addAll(this) }
        }
    }

    /**
     * The three prefixes differ, so category, multi-category and linked-resource entries cannot
     * share a key even when the id or assignment is the same.
     */
    class CacheInfoKey {
        companion object {
            fun RESOURCE_BY_CATEGORY(id: Long): String = "resource_by_category_$id"
            fun RESOURCE_BY_CATEGORIES(assignment: String): String = "resource_by_categorys_$assignment"
            fun LINKED_RESOURCE(id: Long): String = "linked_resource_$id"
        }
    }
}

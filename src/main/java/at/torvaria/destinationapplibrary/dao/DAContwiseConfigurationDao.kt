/*
 * Stores four configuration objects as Gson JSON strings through the inherited saveConfiguration
 * and getConfiguration, each under its own fixed key from ContwiseCacheInfoKey. Each save
 * serializes its argument and writes it under that key. Each load reads the string for the same
 * key, throws DaoEmptyException when nothing comes back, and otherwise deserializes it with
 * kotson's reified fromJson. That fromJson call takes its target type from the load method's
 * declared return type, so a load returns data only after a save with the matching key.
 */
package at.torvaria.destinationapplibrary.dao

import at.torvaria.baselibrary.dao.Category
import at.torvaria.baselibrary.dao.model.mandator.Mandator
import at.torvaria.baselibrary.databasemanager.BaseConfigurationDao
import at.torvaria.baselibrary.databasemanager.DaoEmptyException
import at.torvaria.baselibrary.util.RootNode
import at.torvaria.destinationapplibrary.dao.model.DAContentFeedLayout
import at.torvaria.destinationapplibrary.dao.model.DANavigationAreaLayout

import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson

open class DAContwiseConfigurationDao(dao: BaseConfigurationDao.RoomDao, gson : Gson) : BaseConfigurationDao(dao, gson) {

    /**
     * These strings are the storage keys, so renaming one leaves data already saved under the old
     * string unreachable by its load method.
     */
    class ContwiseCacheInfoKey {
        companion object {
            val CONTENT_FEED = "contentFeed"
            val NAVIGATION_AREA = "navigationArea"
            val CATEGORY = "category"
            val MANDATOR = "mandator"
        }
    }

    fun saveContentFeed(infoObject : DAContentFeedLayout) {
        val data = gson.toJson(infoObject)
        saveConfiguration(ContwiseCacheInfoKey.CONTENT_FEED, data)
    }


    @Throws(DaoEmptyException::class)
    fun loadContentFeed(): DAContentFeedLayout {
        // The elvis operator turns a null lookup into DaoEmptyException, so callers get either a
        // value or that exception, never null.
        val data = getConfiguration(ContwiseCacheInfoKey.CONTENT_FEED) ?: throw DaoEmptyException("Empty Dao")
        return gson.fromJson(data)
    }

    fun saveNavigationArea(infoObject : DANavigationAreaLayout) {
        val data = gson.toJson(infoObject)
        saveConfiguration(ContwiseCacheInfoKey.NAVIGATION_AREA, data)
    }


    @Throws(DaoEmptyException::class)
    fun loadNavigationArea(): DANavigationAreaLayout {
        val data = getConfiguration(ContwiseCacheInfoKey.NAVIGATION_AREA) ?: throw DaoEmptyException("Empty Dao")
        return gson.fromJson(data)
    }

    fun saveCategory(infoObject : RootNode<Category>) {
        val data = gson.toJson(infoObject)
        saveConfiguration(ContwiseCacheInfoKey.CATEGORY, data)
    }


    @Throws(DaoEmptyException::class)
    fun loadCategory(): RootNode<Category> {
        val data = getConfiguration(ContwiseCacheInfoKey.CATEGORY) ?: throw DaoEmptyException("Empty Dao")
        // The reified type token keeps the generic argument, so the JSON is read back as
        // RootNode<Category> rather than a raw RootNode.
        return gson.fromJson(data)
    }

    fun saveMandator(infoObject : Mandator) {
        val data = gson.toJson(infoObject)
        saveConfiguration(ContwiseCacheInfoKey.MANDATOR, data)
    }


    @Throws(DaoEmptyException::class)
    fun loadMandator(): Mandator {
        val data = getConfiguration(ContwiseCacheInfoKey.MANDATOR) ?: throw DaoEmptyException("Empty Dao")
        return gson.fromJson(data)
    }
}

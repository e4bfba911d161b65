/*
 * Caches lists of resources under a string key in two Room tables: ResourceEntity holds each
 * resource's JSON by id, and CacheAllocationEntity rows link a key to those ids. saveResource
 * first drops the key's links, then writes one link and one JSON row per item. findResourceByKey
 * reads them back through a subquery joining the two tables.
 */
package at.torvaria.destinationapplibrary.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import at.torvaria.baselibrary.dao.model.resource.Resource

import com.github.salomonbrys.kotson.typeToken
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

class DAResourceDao(val dao: RoomDao, var gson: Gson) {

    @Dao
    interface RoomDao {

        /**
         * The IN subquery returns each matching resource once, even with duplicate links, and has
         * no ORDER BY, so the saved list order is not guaranteed.
         */
        @Query("SELECT * FROM resourcesentity WHERE id in (SELECT cacheId FROM cacheallocationentity WHERE `key`=:key)")
        fun findAllocationObjectByKey(key: String): List<ResourceEntity>

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun insertAll(vararg resources: ResourceEntity)

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun insertAll(vararg allocations: CacheAllocationEntity)

        @Query("DELETE FROM cacheallocationentity WHERE `key`=:key")
        fun deleteAllocationInfoByKey(key: String)
    }

    fun saveResource(items: List<Resource>, key: String) {
        // Clearing the old links first leaves the key holding only the new list; an empty list
        // leaves it with no resources.
        dao.deleteAllocationInfoByKey(key)
        items.forEach { item ->
            dao.insertAll(CacheAllocationEntity(0, item.id, key))
            dao.insertAll(ResourceEntity(item.id, gson.toJson(item)))
        }
    }

    fun findResourceByKey(key: String): List<Resource> {
        return dao.findAllocationObjectByKey(key).mapNotNull { entity ->
            val json = entity.json
            // Missing or malformed JSON yields no resource
            val resource: Resource? = if (json != null) {
                try {
                    gson.fromJson(json, typeToken<Resource>())
                } catch (e: JsonSyntaxException) {
                    null
                }
            } else {
                null
            }
            // Sets the id from the row's primary key, which saveResource took from item.id.
            resource?.id = entity.id
            resource
        }
    }
}

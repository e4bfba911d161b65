package at.torvaria.baselibrary.databasemanager

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.google.gson.Gson

/**
 * Remembers when the data cached under a key was last loaded. The calls block, so they belong on a
 * background thread.
 */
class CacheInfoDao(private val dao: RoomDao, val gson: Gson) {

    @Dao
    interface RoomDao {

        @Query("SELECT * FROM CacheInfo WHERE `key` = :key")
        fun findByKey(key: String): CacheInfo?

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun insert(cacheInfo: CacheInfo)
    }

    /**
     * Stamps the current time for [key], replacing an earlier stamp.
     */
    fun saveCacheInfo(key: String) {
        dao.insert(CacheInfo(key, System.currentTimeMillis()))
    }

    /**
     * @return the epoch milliseconds of the last [saveCacheInfo] for [key], or null if it was never
     * stamped
     */
    fun getCacheDate(key: String): Long? {
        return dao.findByKey(key)?.date
    }
}

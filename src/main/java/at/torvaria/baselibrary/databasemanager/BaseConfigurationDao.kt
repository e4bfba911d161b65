package at.torvaria.baselibrary.databasemanager

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.google.gson.Gson

/**
 * A persistent key to JSON store. Subclasses turn their objects into JSON with [gson] and keep
 * them under their own keys. The calls block, so they belong on a background thread.
 */
open class BaseConfigurationDao(private val dao: RoomDao, val gson: Gson) {

    @Dao
    interface RoomDao {

        @Query("SELECT * FROM ConfigurationEntity WHERE `key` = :key")
        fun findByKey(key: String): ConfigurationEntity?

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun insert(configuration: ConfigurationEntity)
    }

    /**
     * Stores [value] under [key], replacing any value stored there before.
     */
    fun saveConfiguration(key: String, value: String) {
        dao.insert(ConfigurationEntity(key, value))
    }

    /**
     * @return the value stored under [key], or null when there is none
     */
    fun getConfiguration(key: String): String? {
        return dao.findByKey(key)?.json
    }
}

package at.torvaria.baselibrary.databasemanager

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * When the data cached under [key] was last loaded, as epoch milliseconds.
 */
@Entity
data class CacheInfo(
    @PrimaryKey
    val key: String,
    val date: Long
)

/*
 * Room row linking a cache key to a resource id; several rows may share one key.
 */
package at.torvaria.destinationapplibrary.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "cacheAllocationEntity"
)
data class CacheAllocationEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int,
    val cacheId: Long,
    @ColumnInfo
    val key: String?
)

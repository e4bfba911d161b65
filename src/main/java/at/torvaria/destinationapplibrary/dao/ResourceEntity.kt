/*
 * Room row holding one resource's JSON, keyed by that resource's id, so a later insert replaces
 * it.
 */
package at.torvaria.destinationapplibrary.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ResourcesEntity")
data class ResourceEntity(
    @PrimaryKey
    val id: Long,
    @ColumnInfo
    val json: String?
)

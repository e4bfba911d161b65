package at.torvaria.baselibrary.databasemanager

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One configuration object, stored as JSON under [key].
 */
@Entity
data class ConfigurationEntity(
    @PrimaryKey
    val key: String,
    val json: String?
)

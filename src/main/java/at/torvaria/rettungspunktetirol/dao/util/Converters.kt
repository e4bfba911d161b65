/*
 * Room type converters map Date to epoch milliseconds, Position to a "lat,lng" string, and a Uri
 * list to a JSON array of strings, each pair reversing the other.
 */
package at.torvaria.rettungspunktetirol.dao.util

import android.net.Uri
import androidx.room.TypeConverter
import at.torvaria.baselibrary.dao.model.map.Position
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date

class Converters {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }

    @TypeConverter
    fun fromPosition(position: Position?): String? {
        // For example, lat 47.26 and lng 11.39 become "47.26,11.39".
        return position?.let { "${position.lat},${position.lng}" }
    }

    @TypeConverter
    fun toPosition(value: String?): Position? {
        return value?.let {
            val split = value.split(",")
            // A string that does not split into exactly two parts yields null; non-numeric parts
            // throw NumberFormatException.
            if (split.size == 2) {
                Position(split[0].toDouble(), split[1].toDouble())
            } else {
                null
            }
        }
    }

    @TypeConverter
    fun fromUriList(value: List<Uri>): String {
        val gson = Gson()
        val type = object : TypeToken<List<String>>() {
        }.type
        val stringList = value.map { it.toString() }
        return gson.toJson(stringList, type)
    }

    @TypeConverter
    fun toUriList(value: String): List<Uri> {
        val gson = Gson()
        val type = object : TypeToken<List<String>>() {
        }.type
        // Gson returns null for the JSON literal null, which becomes an empty list here.
        return (gson.fromJson<List<String>>(value, type) ?: emptyList()).map { Uri.parse(it) }
    }
}

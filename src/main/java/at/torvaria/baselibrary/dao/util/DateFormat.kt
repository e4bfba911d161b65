package at.torvaria.baselibrary.dao.util

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Named date patterns for showing dates.
 */
enum class DateFormat(private val pattern: String) {
    /**
     * Date and time, e.g. 24.12.2020 18:30
     */
    LONG("dd.MM.yyyy HH:mm");

    /**
     * A new formatter for each call, because SimpleDateFormat is not thread-safe.
     */
    fun asSimpleDateFormat(): SimpleDateFormat {
        return SimpleDateFormat(pattern, Locale.getDefault())
    }
}

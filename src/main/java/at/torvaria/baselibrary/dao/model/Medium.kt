package at.torvaria.baselibrary.dao.model

import android.net.Uri

/**
 * A medium (e.g. an image) of a resource. The file lies at [baseUrl] + [file].
 */
data class Medium(
    var type: MediumType? = null,
    var baseUrl: String? = null,
    var file: String? = null
) {
    /**
     * The absolute address of the file, or null when [baseUrl] or [file] is missing. Not part of the
     * JSON (no backing field).
     */
    val fullUri: Uri?
        get() = if (baseUrl != null && file != null) Uri.parse(baseUrl + file) else null
}

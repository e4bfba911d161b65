/*
 * A Gson serializer that writes each Uri as a JSON string primitive of its toString form, which
 * UriDeserializer reads back with Uri.parse.
 */
package at.torvaria.rettungspunktetirol.dao.util

import android.net.Uri
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Writes a Uri as its string form.
 */
class UriSerialicer : JsonSerializer<Uri> {
    override fun serialize(src: Uri, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(src.toString())
    }
}

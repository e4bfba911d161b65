package at.torvaria.rettungspunktetirol.dao.util

import android.net.Uri
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Reads a Uri from its string form, as written by UriSerialicer.
 */
class UriDeserializer : JsonDeserializer<Uri> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Uri {
        return Uri.parse(json.asString)
    }
}

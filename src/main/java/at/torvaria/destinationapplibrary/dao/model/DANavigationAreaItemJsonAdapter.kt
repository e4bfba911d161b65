/*
 * Turns a JSON array of navigation items into typed DANavigationAreaItem subclasses. It reads each
 * element's "type" field first, then lets Gson fill the matching data class. Gson uses it for
 * DANavigationAreaLine.items through the @JsonAdapter annotation, and serialization just hands the
 * list back to the context.
 */
package at.torvaria.destinationapplibrary.dao.model

import at.torvaria.baselibrary.extenstion.deserializeOrNull

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class DANavigationAreaItemJsonAdapter : JsonDeserializer<ArrayList<DANavigationAreaItem>>, JsonSerializer<ArrayList<DANavigationAreaItem>> {
    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext): ArrayList<DANavigationAreaItem> {
        // Anything other than an array is rejected with an exception rather than returning an
        // empty list.
        if(!json.isJsonArray)
            throw NullPointerException()

        val itemList = ArrayList<DANavigationAreaItem>()

        val array = json.asJsonArray ?: JsonArray()


        for(element in array){
            val jsonObject = element.asJsonObject
            // A missing "type" key throws, which aborts the whole list rather than skipping that
            // one element.
            val entTypeElement = jsonObject.get("type") ?: throw UnsupportedOperationException()

            // Unknown or unreadable types fall back to UNOWNED
            val entType : DANavigationAreaType = context.deserializeOrNull(entTypeElement, DANavigationAreaType::class.java)
                    ?: DANavigationAreaType.UNOWNED

            // For instance, an element whose type resolves to LINK is deserialized as
            // LinkNavigationAreaItem, and the resulting list keeps the input order.
            when(entType){
                DANavigationAreaType.WEB_RESOURCE ->
                    itemList.add(context.deserialize(jsonObject, DANavigationAreaItem.WebResourceNavigationAreaItem::class.java))
                DANavigationAreaType.WEB_CATEGORY ->
                    itemList.add(context.deserialize(jsonObject, DANavigationAreaItem.WebCategoryNavigationAreaItem::class.java))
                DANavigationAreaType.RESOURCE ->
                    itemList.add(context.deserialize(jsonObject, DANavigationAreaItem.ResourceNavigationAreaItem::class.java))
                DANavigationAreaType.LINK ->
                    itemList.add(context.deserialize(jsonObject, DANavigationAreaItem.LinkNavigationAreaItem::class.java))
                // Such elements are dropped silently, so three inputs with one unknown type yield
                // two items.
                DANavigationAreaType.UNOWNED -> { //Error - Do nothing
                }
            }
        }

        return itemList
    }

    override fun serialize(src: ArrayList<DANavigationAreaItem>, typeOfSrc: Type?, context: JsonSerializationContext): JsonElement {
        return context.serialize(src)
    }


}

/*
 * Turns a JSON array of feed items into a list of concrete DAContentFeedItem subclasses, choosing
 * each element's class from its "type" field, and writes the list back out through the Gson
 * context. DAContentFeedLine attaches it to its items field, so Gson calls deserialize once per
 * line array. Each element's type string is first mapped to a DAContentFeedType, then the whole
 * element is deserialized again as the matching subclass. Output keeps input order, with UNOWNED
 * entries left out.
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

/**
 * Handles the whole ArrayList rather than single items, so it can skip elements instead of
 * returning a placeholder for them.
 */
class DAContentFeedItemJsonAdapter : JsonDeserializer<ArrayList<DAContentFeedItem>>,
    JsonSerializer<ArrayList<DAContentFeedItem>> {

    /**
     * For example, [{"type":"link"},{"type":"camera"},{"type":"unowned"}] yields a
     * LinkContentFeedItem followed by a CameraContentFeedItem, while the third element hits the
     * UNOWNED branch and adds nothing. An exception thrown while handling one element is not
     * caught here, so the whole array fails and no partial list is returned.
     */
    override fun deserialize(
        json: JsonElement, typeOfT: Type, context: JsonDeserializationContext
    ): ArrayList<DAContentFeedItem> {

        // Input that is not an array, such as an object or a primitive, is rejected with an
        // exception rather than read as an empty list.
        if (!json.isJsonArray) throw NullPointerException()

        val itemList = ArrayList<DAContentFeedItem>()

        for (jsonItem in json.asJsonArray ?: JsonArray()) {

            // Gson throws if an element is not an object, and a missing "type" key throws on the
            // next step, so every element must be an object carrying a type.
            val jsonObject = jsonItem.asJsonObject

            // Unknown or unparsable types fall back to UNOWNED and are skipped
            val type: DAContentFeedType =
                context.deserializeOrNull(
                    jsonObject["type"] ?: throw UnsupportedOperationException(),
                    DAContentFeedType::class.java
                ) ?: DAContentFeedType.UNOWNED

            when (type) {

                DAContentFeedType.WEB_RESOURCE -> {
                    val item: DAContentFeedItem = context.deserialize(
                        jsonObject, DAContentFeedItem.WebResourceContentFeedItem::class.java
                    )
                    itemList.add(item)
                }

                DAContentFeedType.WEB_CATEGORY -> {
                    val item: DAContentFeedItem = context.deserialize(
                        jsonObject, DAContentFeedItem.WebCategoryContentFeedItem::class.java
                    )
                    itemList.add(item)
                }

                DAContentFeedType.SEARCH_WEB_CONTENT -> {
                    val item: DAContentFeedItem = context.deserialize(
                        jsonObject,
                        DAContentFeedItem.SearchWebContentContentFeedItem::class.java
                    )
                    itemList.add(item)
                }

                DAContentFeedType.RANDOM_WEB_RESOURCE -> {
                    val item: DAContentFeedItem = context.deserialize(
                        jsonObject,
                        DAContentFeedItem.RandomWebResourceContentFeedItem::class.java
                    )
                    itemList.add(item)
                }

                DAContentFeedType.RESOURCE -> {
                    val item: DAContentFeedItem = context.deserialize(
                        jsonObject, DAContentFeedItem.ResourceContentFeedItem::class.java
                    )
                    itemList.add(item)
                }

                DAContentFeedType.LINK -> {
                    val item: DAContentFeedItem = context.deserialize(
                        jsonObject, DAContentFeedItem.LinkContentFeedItem::class.java
                    )
                    itemList.add(item)
                }

                DAContentFeedType.LOGOS -> {
                    val item: DAContentFeedItem = context.deserialize(
                        jsonObject, DAContentFeedItem.LogosContentFeedItem::class.java
                    )
                    itemList.add(item)
                }

                DAContentFeedType.QUICKTOUR -> {
                    val item: DAContentFeedItem = context.deserialize(
                        jsonObject, DAContentFeedItem.QuicktourContentFeedItem::class.java
                    )
                    itemList.add(item)
                }

                DAContentFeedType.CAMERA -> {
                    val item: DAContentFeedItem = context.deserialize(
                        jsonObject, DAContentFeedItem.CameraContentFeedItem::class.java
                    )
                    itemList.add(item)
                }

                // Elements whose JSON type is literally "unowned" are dropped here too, not only
                // unrecognized ones.
                DAContentFeedType.UNOWNED -> {

                }

            }

        }

        return itemList

    }

    override fun serialize(
        src: ArrayList<DAContentFeedItem>, typeOfSrc: Type, context: JsonSerializationContext
    ): JsonElement {

        // Serialization does no per-type dispatch here; the list is passed straight back to the
        // context.
        return context.serialize(src)

    }

}

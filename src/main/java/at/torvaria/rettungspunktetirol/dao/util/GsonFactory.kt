/*
 * Builds a Gson instance per GsonModel; only GENERAL registers the Uri adapters, while every other
 * model gets a default Gson.
 */
package at.torvaria.rettungspunktetirol.dao.util

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonFactory {
    fun create(model: GsonModel): Gson {
        val builder = GsonBuilder()
        when(model) {
            GsonModel.GENERAL -> {
                builder.registerTypeAdapter(Uri::class.java, UriDeserializer())
                builder.registerTypeAdapter(Uri::class.java, UriSerialicer())
            }
            else -> {}
        }
        return builder.create()
    }
}

/*
 * Describes a map tile layer (id, display name, tile URL, zoom range, tiling scheme, tile size in
 * pixels) and makes it Parcelable so it can be passed between Android components.
 */
package at.torvaria.rettungspunktetirol.model

import android.os.Parcel
import android.os.Parcelable

data class MapLayerConfig(
        val id: String,
        val name: String,
        val url: String,
        val minZoom: Float = 0f,
        val maxZoom: Float = 20f,
        val scheme: String = "xyz",
        val tileSize: Int = 256
) : Parcelable {

    /**
     * Field order here must match the read order in createFromParcel exactly; a Parcel stores no
     * field names, so reordering one side shifts every value that follows.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(url)
        parcel.writeFloat(minZoom)
        parcel.writeFloat(maxZoom)
        parcel.writeString(scheme)
        parcel.writeInt(tileSize)
    }

    override fun describeContents(): Int = 0

    /**
     * Returns url unchanged, with no placeholders filled in.
     */
    fun buildTileUrl(): String {
        return this.url
    }

    companion object CREATOR : Parcelable.Creator<MapLayerConfig> {
        override fun createFromParcel(parcel: Parcel): MapLayerConfig {
            // Reads the fields in the same order writeToParcel writes them; each !! throws if a
            // string read from the parcel is null.
            return MapLayerConfig(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readString()!!,
                    parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<MapLayerConfig?> {
            return arrayOfNulls(size)
        }
    }
}

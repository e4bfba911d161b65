package at.torvaria.rettungspunktetirol.view.map

import com.mapbox.geojson.FeatureCollection
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.sources.Source

/**
 * A map source with its style layers. Subclasses keep the features and build the collection that
 * is drawn into the source.
 */
abstract class MapboxBundle(
    val identifier: String,
    val styleLayer: List<Layer>,
    val source: Source,
    val priority: Int,
    val atLayerIndex: Int?
) {

    abstract fun getFeatureCollection(): FeatureCollection

    abstract fun clear()
}

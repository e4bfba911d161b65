/*
 * Holds a keyed set of GeoJSON features for one Mapbox source and its layers, and hands them to
 * MapboxBundle as a FeatureCollection. The secondary constructor starts from an empty
 * LinkedHashMap, so features come out in insertion order, and builds the layers by passing the
 * source to the style lambda. Features added with put are tagged with the bundle identifier.
 */
package at.torvaria.vielfaltbewegtapp.view.map

import at.torvaria.rettungspunktetirol.view.map.MapboxBundle

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.sources.Source

import java.util.LinkedHashMap

class RTMapboxBundle(
    var features: MutableMap<String, Feature>,
    identifier: String,
    styleLayer: ArrayList<Layer>,
    source: Source,
    priority: Int,
    atLayerIndex: Int?
) : MapboxBundle(identifier, styleLayer, source, priority, atLayerIndex) {

    constructor(
        identifier: String, source: Source, priority: Int = 1000, atLayerIndex: Int? = null,
        style: (Source) -> ArrayList<Layer>
    ) : this(
        LinkedHashMap<String, Feature>(), identifier, style(source), source,
        priority, atLayerIndex
    )

    fun put(identifier: String, feature: Feature) {
        // Tag the feature with this bundle's identifier, not the feature key
        feature.addStringProperty(FeatureAttributeKey.IDENTIFIER, this.identifier)
        // An existing key is replaced; in a LinkedHashMap it keeps its first position.
        features.put(identifier, feature)
    }

    fun remove(identifier: String) {
        features.remove(identifier)
    }

    /**
     * Builds a new collection from the map's current values in iteration order; an empty map
     * yields an empty collection.
     */
    override fun getFeatureCollection(): FeatureCollection =
        FeatureCollection.fromFeatures(features.values.toList())

    override fun clear() {
        features.clear()
    }

    class FeatureAttributeKey {
        companion object {
            val IDENTIFIER = "identifier"
        }
    }
}

/*
 * Groups one Mapbox source with the style layers built for it and a keyed set of GeoJSON features.
 * A map view can then rebuild the source data from getFeatureCollection after features are put,
 * removed or cleared. Each added feature is stamped with the bundle's identifier, so a feature
 * found on the map can be traced back to its bundle.
 */
package at.torvaria.rettungspunktetirol.view.map

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.sources.Source

class RettungspunktMapboxBundle
    private constructor (
            var identifier: String,
            var styleLayer: List<Layer>,
            var source: Source,
            var features: MutableMap<String, Feature>,
            var priority: Int
    ) {

        companion object {
                fun create(
                        identifier: String,
                        source: Source,
                        priority: Int = 1000,
                        style: (String) -> List<Layer>
                ): RettungspunktMapboxBundle {
                        return RettungspunktMapboxBundle(
                                identifier = identifier,
                                styleLayer = style(source.id),
                                source = source,
                                priority = priority,
                                features = mutableMapOf()
                        )
                }

        }

        fun getFeatureCollection(): FeatureCollection {
                // Builds a new collection from a snapshot of the current values, so later put or
                // remove calls do not change it and the caller must fetch it again.
                return FeatureCollection.fromFeatures(features.values.toList())
        }

        fun put(identifier: String, feature: Feature) {
                // Mutates the passed feature itself; putting an existing key replaces the earlier
                // feature.
                feature.addStringProperty(RettungspunktMapView.FeatureAttributeKey.MAPBOX_BUNDLE_IDENTIFIER, this.identifier)
                features[identifier] = feature
        }

        fun remove(identifier: String): Feature? {
                return features.remove(identifier)
        }

        fun clear() {
                features.clear()
        }
}

// Stand-in for the map SDK's GeoJsonOptions (com.mapbox.mapboxsdk.style.sources): the project sets no
// option, so it holds none.
package com.mapbox.mapboxsdk.style.sources;

public class GeoJsonOptions {
}

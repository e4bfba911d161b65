// Stand-in for the map SDK's SymbolLayer (com.mapbox.mapboxsdk.style.layers): icons drawn from a source.
package com.mapbox.mapboxsdk.style.layers;

public class SymbolLayer extends Layer {

    public SymbolLayer(String id, String sourceId) {
        super(id);
    }
}

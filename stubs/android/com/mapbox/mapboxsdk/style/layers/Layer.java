// Stand-in for the map SDK's Layer (com.mapbox.mapboxsdk.style.layers): a named style layer; its
// properties only shape what is drawn, and nothing is drawn.
package com.mapbox.mapboxsdk.style.layers;

public abstract class Layer {

    private final String id;

    protected Layer(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setProperties(PropertyValue<?>... values) {
    }
}

// Stand-in for the map SDK's Property constants (com.mapbox.mapboxsdk.style.layers).
package com.mapbox.mapboxsdk.style.layers;

public final class Property {

    public static final String ICON_ANCHOR_BOTTOM = "bottom";

    private Property() {
    }
}

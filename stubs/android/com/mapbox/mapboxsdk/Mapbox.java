// Stand-in for the map SDK's entry point (com.mapbox.mapboxsdk.Mapbox): the real SDK loads its native
// renderer here; this plain stand-in has nothing to set up and only hands out the one instance.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {

    private static Mapbox instance;

    private Mapbox() {
    }

    public static synchronized Mapbox getInstance(Context context) {
        if (instance == null) {
            instance = new Mapbox();
        }
        return instance;
    }
}

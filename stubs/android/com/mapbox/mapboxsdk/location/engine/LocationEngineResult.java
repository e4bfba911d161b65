// Stand-in for the map SDK's LocationEngineResult (com.mapbox.mapboxsdk.location.engine): one location fix,
// or none.
package com.mapbox.mapboxsdk.location.engine;

import android.location.Location;

import androidx.annotation.Nullable;

public final class LocationEngineResult {

    @Nullable
    private final Location location;

    private LocationEngineResult(@Nullable Location location) {
        this.location = location;
    }

    public static LocationEngineResult create(@Nullable Location location) {
        return new LocationEngineResult(location);
    }

    @Nullable
    public Location getLastLocation() {
        return location;
    }
}

// Stand-in for the map SDK's LocationEngine (com.mapbox.mapboxsdk.location.engine): a source of device
// locations. The one in use comes from com.mapbox.android.core.location.LocationEngineProvider.
package com.mapbox.mapboxsdk.location.engine;

import android.os.Looper;

import androidx.annotation.Nullable;

public interface LocationEngine {

    void getLastLocation(LocationEngineCallback<LocationEngineResult> callback);

    /** Results arrive on the given looper, or on the main looper when it is null. */
    void requestLocationUpdates(LocationEngineRequest request, LocationEngineCallback<LocationEngineResult> callback, @Nullable Looper looper);

    /** Stops the updates that were requested for the callback. */
    void removeLocationUpdates(LocationEngineCallback<LocationEngineResult> callback);
}

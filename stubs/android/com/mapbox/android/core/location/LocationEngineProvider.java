// Stand-in for the location core library's LocationEngineProvider (com.mapbox.android.core.location): hands
// out a com.mapbox.mapboxsdk.location.engine.LocationEngine backed by the platform LocationManager.
package com.mapbox.android.core.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.location.engine.LocationEngine;
import com.mapbox.mapboxsdk.location.engine.LocationEngineCallback;
import com.mapbox.mapboxsdk.location.engine.LocationEngineRequest;
import com.mapbox.mapboxsdk.location.engine.LocationEngineResult;

import java.util.HashMap;
import java.util.Map;

public final class LocationEngineProvider {

    private LocationEngineProvider() {
    }

    /**
     * This stub always wraps the platform LocationManager; the library's provider picks a Google
     * Play services engine when one is available.
     */
    public static LocationEngine getBestLocationEngine(Context context) {
        return new AndroidLocationEngine((LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE));
    }

    /** Failures, such as a missing permission or provider, go to the callback's onFailure. */
    private static final class AndroidLocationEngine implements LocationEngine {

        private final LocationManager locationManager;
        private final Map<LocationEngineCallback<LocationEngineResult>, LocationListener> listeners = new HashMap<>();

        AndroidLocationEngine(LocationManager locationManager) {
            this.locationManager = locationManager;
        }

        /** The newest fix any enabled provider knows; a result without location when there is none. */
        @Override
        public void getLastLocation(LocationEngineCallback<LocationEngineResult> callback) {
            try {
                Location newest = null;
                for (String provider : locationManager.getProviders(true)) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                        newest = location;
                    }
                }
                callback.onSuccess(LocationEngineResult.create(newest));
            } catch (SecurityException e) {
                callback.onFailure(e);
            }
        }

        /** High accuracy is served by the GPS provider, anything else by the network provider. */
        @Override
        public void requestLocationUpdates(LocationEngineRequest request, LocationEngineCallback<LocationEngineResult> callback, @Nullable Looper looper) {
            String provider = request.getPriority() == LocationEngineRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    callback.onSuccess(LocationEngineResult.create(location));
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            try {
                // The minimum distance is fixed at 0 here, where the library's platform engine
                // passes the request's displacement.
                locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, listener,
                    looper != null ? looper : Looper.getMainLooper());
                listeners.put(callback, listener);
            } catch (SecurityException | IllegalArgumentException e) {
                callback.onFailure(e);
            }
        }

        @Override
        public void removeLocationUpdates(LocationEngineCallback<LocationEngineResult> callback) {
            LocationListener listener = listeners.remove(callback);
            if (listener != null) {
                locationManager.removeUpdates(listener);
            }
        }
    }
}

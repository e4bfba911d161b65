// Stand-in for the map SDK's PermissionsManager (com.mapbox.mapboxsdk.location.permissions): asks the
// Context whether a location permission (fine or coarse) is granted.
package com.mapbox.mapboxsdk.location.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class PermissionsManager {

    private PermissionsManager() {
    }

    public static boolean areLocationPermissionsGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}

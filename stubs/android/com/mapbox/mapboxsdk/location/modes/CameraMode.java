// Stand-in for the map SDK's CameraMode (com.mapbox.mapboxsdk.location.modes): whether the camera follows
// the location.
package com.mapbox.mapboxsdk.location.modes;

public final class CameraMode {

    public static final int NONE = 0;
    public static final int TRACKING = 1;

    private CameraMode() {
    }
}

// Stand-in for the map SDK's RenderMode (com.mapbox.mapboxsdk.location.modes): how the location is shown.
package com.mapbox.mapboxsdk.location.modes;

public final class RenderMode {

    public static final int NORMAL = 0;
    public static final int COMPASS = 1;
    public static final int GPS = 2;

    private RenderMode() {
    }
}

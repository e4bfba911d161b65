// Stand-in for the map SDK's CameraUpdate (com.mapbox.mapboxsdk.camera): works out the camera a move ends at.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.maps.MapboxMap;

public interface CameraUpdate {
    CameraPosition getCameraPosition(MapboxMap mapboxMap);
}

// Stand-in for the map SDK's MapboxMap (com.mapbox.mapboxsdk.maps): no rendering, but it keeps the map's
// state - camera, style, ui settings, long-click listeners, location component - so the project's map
// code runs and a test can follow it. performMapLongClick fires the long-click listeners as a long
// press on the map would.
package com.mapbox.mapboxsdk.maps;

import android.os.Handler;
import android.os.Looper;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.LocationComponent;

import java.util.ArrayList;
import java.util.List;

public class MapboxMap {

    private static final double TILE_SIZE = 512;
    private static final double MAX_ZOOM = 25.5;
    private static final double MAX_LATITUDE = 85.05112878;

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final LocationComponent locationComponent = new LocationComponent();
    private final List<OnMapLongClickListener> longClickListeners = new ArrayList<>();
    private final List<Style.OnStyleLoaded> styleCallbacks = new ArrayList<>();

    private Style style;
    private boolean styleLoaded;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0.0, 0.0), 0.0);

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void addOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListeners.add(listener);
    }

    /** Tells the long-click listeners, in the order added, until one consumes the click. */
    public boolean performMapLongClick(LatLng point) {
        for (OnMapLongClickListener listener : new ArrayList<>(longClickListeners)) {
            if (listener.onMapLongClick(point)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The new style loads later on the main looper; then the given callback runs, then those that
     * asked for the style in the meantime.
     */
    public void setStyle(String styleUrl, Style.OnStyleLoaded callback) {
        final Style newStyle = new Style();
        style = newStyle;
        styleLoaded = false;
        handler.post(() -> {
            if (style != newStyle) {
                return;
            }
            styleLoaded = true;
            if (callback != null) {
                callback.onStyleLoaded(newStyle);
            }
            List<Style.OnStyleLoaded> waiting = new ArrayList<>(styleCallbacks);
            styleCallbacks.clear();
            for (Style.OnStyleLoaded waitingCallback : waiting) {
                waitingCallback.onStyleLoaded(newStyle);
            }
        });
    }

    /** The loaded style, or null while none has loaded. */
    public Style getStyle() {
        return styleLoaded ? style : null;
    }

    /** Runs at once when a style has loaded, else once it has. */
    public void getStyle(Style.OnStyleLoaded callback) {
        if (styleLoaded) {
            callback.onStyleLoaded(style);
        } else {
            styleCallbacks.add(callback);
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.getCameraPosition(this);
    }

    public CameraPosition getCameraForLatLngBounds(LatLngBounds bounds) {
        return getCameraForLatLngBounds(bounds, new int[] {0, 0, 0, 0});
    }

    /**
     * The camera that fits the bounds into the map view less the padding (left, top, right, bottom),
     * in web-mercator with 512 px tiles. While the view has no size yet the zoom stays as it is.
     */
    public CameraPosition getCameraForLatLngBounds(LatLngBounds bounds, int[] padding) {
        double west = mercatorX(bounds.getLonWest());
        double east = mercatorX(bounds.getLonEast());
        double north = mercatorY(bounds.getLatNorth());
        double south = mercatorY(bounds.getLatSouth());
        double width = mapView.getWidth() - padding[0] - padding[2];
        double height = mapView.getHeight() - padding[1] - padding[3];

        double scale = Math.min(width / ((east - west) * TILE_SIZE), height / ((south - north) * TILE_SIZE));
        double zoom = cameraPosition.zoom;
        if (scale > 0 && !Double.isInfinite(scale)) {
            zoom = Math.max(0.0, Math.min(MAX_ZOOM, Math.log(scale) / Math.log(2)));
        }

        // The bounds are centred in the padded area, so the view's centre moves by half the padding
        // difference.
        double worldSize = TILE_SIZE * Math.pow(2, zoom);
        double centerX = (west + east) / 2 + (padding[2] - padding[0]) / 2.0 / worldSize;
        double centerY = (north + south) / 2 + (padding[3] - padding[1]) / 2.0 / worldSize;
        return new CameraPosition(new LatLng(latitudeOf(centerY), longitudeOf(centerX)), zoom);
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        styleCallbacks.clear();
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double mercatorY(double latitude) {
        double phi = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2;
    }

    private static double longitudeOf(double x) {
        return x * 360.0 - 180.0;
    }

    private static double latitudeOf(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    public interface OnMapLongClickListener {
        boolean onMapLongClick(LatLng point);
    }
}

// Stand-in for the map SDK's MapView (com.mapbox.mapboxsdk.maps): a plain FrameLayout that draws no map.
// It holds one MapboxMap and hands it out on the main thread, as the real view does once its map is ready.
package com.mapbox.mapboxsdk.maps

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

open class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val mapboxMap = MapboxMap(this)

    /** The map is delivered later, posted to the main looper, in the order the calls came. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        mainHandler.post { callback.onMapReady(mapboxMap) }
    }

    // Nothing is rendered, so the lifecycle calls have nothing to start, stop or save.
    fun onCreate(savedInstanceState: Bundle?) {}

    fun onStart() {}

    fun onResume() {}

    fun onPause() {}

    fun onStop() {}

    fun onLowMemory() {}

    fun onSaveInstanceState(outState: Bundle) {}

    /** Deliveries and style loads not yet run are dropped. */
    open fun onDestroy() {
        mainHandler.removeCallbacksAndMessages(null)
        mapboxMap.onDestroy()
    }
}

/*
 * Renders Rettungspunkt markers on a Mapbox map view and tracks the device location. The
 * constructor registers one bundle holding a GeoJSON source and a symbol layer. Once the map is
 * ready, it applies the UI settings, the style, each bundle's sources and layers, and a default
 * marker image. showRettungspunktFeatures turns positions into features with icon properties and
 * hands them to draw, which registers pending bitmaps with the style and pushes the bundle's
 * feature collection into its source. enableLocationComponent, once permissions are granted,
 * activates the location puck and starts a location engine whose results come back through
 * onSuccess and onFailure; onDestroy cancels the coroutine job and stops those updates.
 */
package at.torvaria.rettungspunktetirol.view.map

import android.content.Context
import android.graphics.Bitmap
import android.location.Location
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.core.content.ContextCompat

import at.torvaria.baselibrary.dao.model.map.Position
import at.torvaria.baselibrary.extenstion.getCompatBitmap
import at.torvaria.baselibrary.extenstion.getComaptDrawable
import at.torvaria.rettungspunktetirol.R
import at.torvaria.rettungspunktetirol.dao.model.rettungspunkt.Rettungspunkt

import com.mapbox.android.core.location.LocationEngineProvider
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.location.LocationComponent
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions
import com.mapbox.mapboxsdk.location.LocationComponentOptions
import com.mapbox.mapboxsdk.location.engine.LocationEngine
import com.mapbox.mapboxsdk.location.engine.LocationEngineCallback
import com.mapbox.mapboxsdk.location.engine.LocationEngineRequest
import com.mapbox.mapboxsdk.location.engine.LocationEngineResult
import com.mapbox.mapboxsdk.location.permissions.PermissionsManager
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.expressions.Expression
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.Property
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource

import java.util.Date

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * Serves as its own long-click listener and location callback, so registering this with the map
 * and the location engine routes both events to the methods below.
 */
class RettungspunktMapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : MapView(context, attrs, defStyleAttr), MapboxMap.OnMapLongClickListener, LocationEngineCallback<LocationEngineResult> {

    /**
     * Keys under which bundles are stored in mapboxBundleList; the same value is used as the
     * GeoJSON source id.
     */
    object MapboxBundleItentification {
        const val RETTUNGSPUNKT_POINTS: String = "gs-rettungspunkt-points"
    }

    /**
     * Layer ids used by the bundles' style layers.
     */
    object MapboxBundleLayoutItentification {
        const val CLUSTERED_MARKER_UNCLUSTERED_POINTS: String = "clustered-marker-unclustered-points"
    }

    /**
     * Property names written on each feature and read back by the symbol layer's expressions.
     */
    object FeatureAttributeKey {
        const val MAPBOX_BUNDLE_IDENTIFIER: String = "mapbox-bundle-identifier"
        const val UID: String = "uid"
        /**
         * Holds the style image key, e.g. gs-marker-rettungspunkt-7, that iconImage looks up.
         */
        const val ICON_IMAGE: String = "rettungspunkt-icon-image"
        /**
         * Stored as the number 1 on each feature; the layer wraps it in toNumber before using it
         * as opacity.
         */
        const val ICON_OPACITY = "icon-opacity"
        const val SELECTED: String = "selected"
    }

    private lateinit var mapboxMap: MapboxMap
    private var locationEngine: LocationEngine? = null
    private var locationComponent: LocationComponent? = null
    private var locationEngineCallback: LocationEngineCallback<LocationEngineResult>? = null
    /**
     * Most recent successful result; onFailure resets it to null.
     */
    private var locationEngineResult: LocationEngineResult? = null

    private var _locationComponent : LocationComponent? = null
    private val defaultIntervalInMs: Long = 1000L
    /**
     * Five update intervals, i.e. 5000 ms, the longest time the engine may batch locations before
     * delivering them.
     */
    private val defaultMaxWaitTime: Long = defaultIntervalInMs * 5

    /**
     * Last non-null location seen; unlike locationEngineResult, it is kept after a failure.
     */
    private var _previousUserLocation: Location? = null

    private var defaultIconMarkerKey: String = "marker-default"

    /**
     * Bundles keyed by identifier; the style setup adds their sources and layers by priority, and
     * draw looks them up by the same key.
     */
    private var mapboxBundleList: MutableMap<String, RettungspunktMapboxBundle> = mutableMapOf()

    init {

        // The bundle's key and its source id are the same string, so draw can find the style
        // source from the bundle.
        mapboxBundleList[MapboxBundleItentification.RETTUNGSPUNKT_POINTS] = RettungspunktMapboxBundle.create(
            MapboxBundleItentification.RETTUNGSPUNKT_POINTS,
            GeoJsonSource(
                MapboxBundleItentification.RETTUNGSPUNKT_POINTS, FeatureCollection.fromFeatures(listOf()), GeoJsonOptions()
            ),
            100
        ) {
            // Icons come from each feature's image key and opacity, are anchored at their bottom
            // edge, lifted 8 px and allowed to overlap. They are scaled by the feature's mag, so
            // mag 1.0 draws the bitmap at its own size.
            val symbolLayer = SymbolLayer(MapboxBundleLayoutItentification.CLUSTERED_MARKER_UNCLUSTERED_POINTS, it).apply {
                setProperties(
                    PropertyFactory.iconImage(Expression.get(FeatureAttributeKey.ICON_IMAGE)),
                    PropertyFactory.iconOpacity(Expression.toNumber(Expression.get(FeatureAttributeKey.ICON_OPACITY))),
                    PropertyFactory.iconAnchor(Property.ICON_ANCHOR_BOTTOM),
                    PropertyFactory.iconAllowOverlap(true),
                    PropertyFactory.iconOffset(arrayOf<Float>(0f, -8f)),
                    PropertyFactory.iconSize(
                        Expression.division(Expression.get("mag"), Expression.literal(1.0f))
                    )
                )
            }
            mutableListOf<Layer>(symbolLayer)
        }

        // Runs once the map is ready; the style callback below runs later still, after the style
        // has loaded.
        getMapAsync {
            mapboxMap = it

            mapboxMap.uiSettings.apply {
                isLogoEnabled = false
                isAttributionEnabled = false
                isRotateGesturesEnabled = false
            }
            mapboxMap.addOnMapLongClickListener(this)
            // Bundles are visited highest priority first (sortedBy ascending, then reversed). With
            // priorities 100 and 50, the 100 bundle's layers go in first and the 50 bundle's
            // layers are drawn above them.
            mapboxMap.setStyle(context.getString(R.string.mapboxStyleUrl)) { style ->

                this.mapboxBundleList.toList().sortedBy { (_, value) ->
                    value.priority
                }.asReversed().forEach { (_, value) ->

                    style.addSource(value.source)
                    value.styleLayer.forEach { layer -> style.addLayer(layer) }
                }

                // Default marker image
                style.addImage(defaultIconMarkerKey,
                    getCompatBitmap(
                        context,
                        getComaptDrawable(context, R.drawable.maplibre_marker_icon_default),
                        134,
                        134)
                )
            }
        }
    }

    /**
     * Stores a component for getLocationComponent to return; enableLocationComponent replaces it
     * with the map's own.
     */
    fun setLocationComponent(locationComponent: LocationComponent?) {
        this._locationComponent = locationComponent
    }

    fun getLocationComponent(): LocationComponent? = _locationComponent
    
    /**
     * Reads return the private list, so callers see every long-clicked position added since the
     * last clearDrawPoint.
     */
    var pointLayerLocationList: List<Position> = emptyList()
        get() = _pointLayerLocationList

    private var _pointLayerLocationList: MutableList<Position> = mutableListOf()

    /**
     * Asks the parent not to intercept touches on every event, so a scrolling container does not
     * take over map pans and zooms.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Forwards to the optional delegate first, then stores the result; a result without a last
     * location leaves _previousUserLocation unchanged.
     */
    override fun onSuccess(result: LocationEngineResult) {
        locationEngineCallback?.onSuccess(result)
        locationEngineResult = result

        result.lastLocation?.apply {
            _previousUserLocation = this
        }
    }

    override fun onFailure(exception: Exception) {
        locationEngineResult = null
        locationEngineCallback?.onFailure(exception)
    }

    /**
     * Moves the camera to coordinates at zoom 7 once the map is ready; with no argument it uses
     * 47.259659, 11.400375.
     */
    fun setMapCenter(coordinates: LatLng = LatLng(47.259659, 11.400375)) {

        val tyrolBonds = LatLngBounds.Builder()
            .include(LatLng(46.286224, 8.887939))   //SW
            .include(LatLng(48.166085, 13.579102))  //NE
            .build()

        getMapAsync {
            it.getCameraForLatLngBounds(tyrolBonds)
            it.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinates, 7.0))
        }
    }

    /**
     * Waits for the map and then for its style to finish loading before calling callback with
     * both.
     */
    fun getMapAndStyleAsync(callback: (MapboxMap, Style) -> (Unit)) {
        getMapAsync { mapboxMap ->
            mapboxMap.getStyle { style ->
                callback.invoke(mapboxMap, style)
            }
        }
    }

    /**
     * Does nothing without location permission. Otherwise it activates the map's location
     * component with the style, turns it on (activation has to come first), then starts the
     * location engine.
     */
    fun enableLocationComponent() {
        getMapAndStyleAsync { mapboxMap, style ->
            if (PermissionsManager.areLocationPermissionsGranted(context)) {  //Check if location permissions are granted
                val locationComponentOptions: LocationComponentOptions = LocationComponentOptions.builder(context)
                    .trackingGesturesManagement(true)
                    .accuracyColor(ContextCompat.getColor(context, R.color.colorSecondaryDark))
                    .build()

                _locationComponent = mapboxMap.locationComponent
                val locationComponentActivateOptions: LocationComponentActivationOptions = LocationComponentActivationOptions
                    .builder(context, style)
                    .locationComponentOptions(locationComponentOptions)
                    .build()

                _locationComponent!!.activateLocationComponent(locationComponentActivateOptions)
                _locationComponent!!.isLocationComponentEnabled = true

                initLocationEngine()
            }
        }
    }

    /**
     * Each call replaces what the bundle shows: its features are cleared first, each entry with a
     * position becomes a feature keyed by its id, and draw pushes the result to the map. Entries
     * whose position is null are skipped.
     */
    fun showRettungspunktFeatures(rettungspunkte: List<Rettungspunkt>) {

        mapboxBundleList[MapboxBundleItentification.RETTUNGSPUNKT_POINTS]?.features?.clear()

        rettungspunkte.asReversed().forEach { rettungspunkt ->

            val uid = rettungspunkt.id.toString()
            rettungspunkt.position?.let { location ->
                val feature: Feature = Feature.fromGeometry(Point.fromLngLat(location.lng, location.lat))
                val bitmap: Bitmap = getCompatBitmap(context, getComaptDrawable(context, R.drawable.ic_map_point))
                val key: String = "gs-marker-rettungspunkt-${rettungspunkt.id}"
                // Each key's bitmap is stored only once; draw copies it into the style later,
                // inside its style callback.
                if(!images.containsKey(key)) {
                    images.put(key, bitmap)
                }

                feature.addStringProperty(FeatureAttributeKey.ICON_IMAGE, key)
                feature.addStringProperty(FeatureAttributeKey.UID, uid)
                feature.addNumberProperty(FeatureAttributeKey.ICON_OPACITY, 1f)
                feature.addBooleanProperty(FeatureAttributeKey.SELECTED, false)
                feature.addNumberProperty("mag", 1.0f)

                mapboxBundleList[MapboxBundleItentification.RETTUNGSPUNKT_POINTS]?.put(uid, feature)
            }
        }

        draw(MapboxBundleItentification.RETTUNGSPUNKT_POINTS)
    }

    /**
     * Bitmaps registered with the map style when drawing
     * */
    private val infoImagesMap: HashMap<String, Bitmap> = HashMap()
    /**
     * Bitmaps waiting for draw to add them to the style; entries are never removed here, so later
     * draws skip keys the style already has.
     */
    private val images: MutableMap<String, Bitmap> = mutableMapOf()

    /**
     * Returns early for an unknown bundle id. Otherwise, once the style has loaded, it adds any
     * image not yet in the style and replaces the source's GeoJSON with the bundle's features. If
     * the style has no source with that id, nothing is updated.
     */
    private fun draw(mapboxBundleIdentifier: String) {

        val mapboxBundle = this.mapboxBundleList[mapboxBundleIdentifier] ?: return

        getMapAsync {

            it.getStyle { style ->

                for ((key: String, value: Bitmap) in images) {
                    if(style.getImage(key) == null) {
                        style.addImage(key, value)
                    }
                }

                infoImagesMap.forEach { (key, value) ->
                    if(style.getImage(key) == null) {
                        style.addImage(key, value)
                    }
                }

                style.getSourceAs<GeoJsonSource>(mapboxBundle.source.id)
                    ?.setGeoJson(mapboxBundle.getFeatureCollection())
            }
        }
    }

    /**
     * Requests updates every 1000 ms at high accuracy, batched for at most 5000 ms and delivered
     * on the main looper to onSuccess. It also asks for the last known location through the same
     * callback.
     */
    private fun initLocationEngine() {
        val bestLocationEngine = LocationEngineProvider.getBestLocationEngine(context)
        val request: LocationEngineRequest = LocationEngineRequest.Builder(defaultIntervalInMs)
            .setPriority(LocationEngineRequest.PRIORITY_HIGH_ACCURACY)
            .setMaxWaitTime(defaultMaxWaitTime).build()
        if(bestLocationEngine is LocationEngine) {
            // An engine started by an earlier call stops delivering to this view.
            locationEngine?.removeLocationUpdates(this)
            locationEngine = bestLocationEngine
            locationEngine!!.getLastLocation(this)
            locationEngine!!.requestLocationUpdates(request, this, Looper.getMainLooper())
        }
    }

    private val job: CompletableJob = Job()
    /**
     * Coroutines launched on scope run on the main thread and end when job is cancelled in
     * onDestroy.
     */
    private val scope: CoroutineScope = CoroutineScope(job + Dispatchers.Main)

    /**
     * Cancels the job behind scope, so coroutines started on it stop with the view, and stops the
     * location updates.
     */
    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
        locationEngine?.removeLocationUpdates(this)
    }

    /**
     * Records the clicked position, then shows a single new Rettungspunkt there. Because
     * showRettungspunktFeatures clears the bundle first, the map shows only this point while
     * _pointLayerLocationList keeps all of them. Returning true consumes the click.
     */
    override fun onMapLongClick(point: LatLng): Boolean {

        _pointLayerLocationList.add(Position(point.latitude, point.longitude))

        showRettungspunktFeatures(
            listOf<Rettungspunkt>(
                Rettungspunkt(
                    position = Position(point.latitude, point.longitude),
                    creationDate = Date()
                )
            )
        )

        return true
    }

    /**
     * Empties both the recorded positions and the shown features, then redraws so the source
     * becomes empty; images is left as it is.
     */
    fun clearDrawPoint() {
        _pointLayerLocationList.clear()
        this.mapboxBundleList[MapboxBundleItentification.RETTUNGSPUNKT_POINTS]?.features?.clear()
        this.draw(MapboxBundleItentification.RETTUNGSPUNKT_POINTS)
    }
}

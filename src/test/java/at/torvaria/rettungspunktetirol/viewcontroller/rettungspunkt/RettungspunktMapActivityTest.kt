/*
 * Tests the map screen for picking a rescue point's position, either opened from the create form
 * in MainActivity or started alone. Tests reach the map through getMapAsync and read the drawn
 * points from the GeoJSON source registered under RETTUNGSPUNKT_POINTS. The form tests first check
 * that opening the map asks for the phone-state permission. They then build
 * RettungspunktMapActivity from the started intent and feed its result back to MainActivity with
 * receiveResult. The last test follows the location component through the fine-location grant, the
 * render-mode button and the activity's teardown.
 */
package at.torvaria.rettungspunktetirol.viewcontroller.rettungspunkt

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import at.torvaria.rettungspunktetirol.R
import at.torvaria.rettungspunktetirol.shownTexts
import at.torvaria.rettungspunktetirol.view.map.RettungspunktMapView
import at.torvaria.rettungspunktetirol.viewcontroller.MainActivity
import at.torvaria.rettungspunktetirol.waitUntil
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.location.modes.CameraMode
import com.mapbox.mapboxsdk.location.modes.RenderMode
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The map screen for a rescue point's position, followed through the map stand-in's kept state. */
@RunWith(RobolectricTestRunner::class)
class RettungspunktMapActivityTest {

    /**
     * Waits until the map's style is loaded, because sources and the camera are read only after
     * that. The null assertion relies on waitUntil having returned.
     */
    private fun mapOf(activity: RettungspunktMapActivity): MapboxMap {
        var map: MapboxMap? = null
        activity.findViewById<RettungspunktMapView>(R.id.mapView).getMapAsync { map = it }
        waitUntil { map?.style != null }
        return map!!
    }

    /** The drawn points as (lat, lng). */
    private fun drawn(map: MapboxMap) = map.style!!.getSourceAs<GeoJsonSource>(RettungspunktMapView.MapboxBundleItentification.RETTUNGSPUNKT_POINTS)!!
        .featureCollection.features()!!.map { (it.geometry() as Point).let { p -> p.latitude() to p.longitude() } }

    /**
     * Opens the create form through the bottom navigation and idles the looper, so the fragment is
     * in place before its buttons are looked up.
     */
    private fun startForm(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_create_rettungspunkt
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    @Test
    fun longPressedPointGoesBackToTheForm() {
        val main = startForm()
        val mapButton = main.findViewById<View>(R.id.btn_openMap_rettungspunkt)
        mapButton.performClick()
        // Without the permission, the first tap only requests READ_PHONE_STATE. Robolectric
        // records that request as a started activity with the request-permissions action.
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).nextStartedActivity.action)

        shadowOf(main.application).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // With the permission granted, the same tap starts the map activity. Its intent is used
        // both to build that activity and to route the result back.
        mapButton.performClick()
        val mapIntent = shadowOf(main).nextStartedActivity
        val activity = Robolectric.buildActivity(RettungspunktMapActivity::class.java, mapIntent).setup().get()
        val map = mapOf(activity)
        // With no point from the form, the camera starts at a fixed target with zoom 7.0, and
        // nothing is drawn.
        assertEquals(listOf(47.259659, 11.400375, 7.0), map.cameraPosition.let { listOf(it.target.latitude, it.target.longitude, it.zoom) })
        assertTrue(drawn(map).isEmpty())

        // a second long press moves the point: only the latest is drawn and handed back
        map.performMapLongClick(LatLng(46.8, 10.9))
        map.performMapLongClick(LatLng(47.1, 11.2))
        // Idling runs the drawing that the long presses posted.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(47.1 to 11.2), drawn(map))
        // Saving with a point set finishes the activity.
        activity.findViewById<View>(R.id.saveBtn).performClick()
        assertTrue(activity.isFinishing)

        // The form receives the result and shows the position with five decimals: 47.1 becomes
        // "47.10000".
        shadowOf(main).receiveResult(mapIntent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
        assertEquals("47.10000, 11.20000", main.findViewById<TextView>(R.id.rettungspunkt_location_text).text.toString())
    }

    @Test
    fun theFormsPointIsDrawnAndFramedAndSavingWithoutAPointWarns() {
        val main = startForm()
        shadowOf(main.application).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val mapButton = main.findViewById<View>(R.id.btn_openMap_rettungspunkt)
        mapButton.performClick()
        // A map result holding (46.9, 10.8) under RETTUNGSPUNKT_LOCATION is fed to the form, so
        // the next map start carries that point.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivity, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("RETTUNGSPUNKT_LOCATION", arrayListOf(LatLng(46.9, 10.8))))
        mapButton.performClick()
        val activity = Robolectric.buildActivity(RettungspunktMapActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val map = mapOf(activity)
        assertEquals(listOf(46.9 to 10.8), drawn(map))
        // framed on the given point instead of the centre of Tyrol
        assertEquals(10.8, map.cameraPosition.target.longitude, 1e-6)
        // The longitude must match closely, while the latitude may differ by up to 0.5 degrees.
        assertEquals(46.9, map.cameraPosition.target.latitude, 0.5)

        // Saving right away shows the noPointSet text and leaves the activity open. The point
        // handed over by the form alone does not let the screen save.
        val noPoint = activity.getString(R.string.noPointSet)
        activity.findViewById<View>(R.id.saveBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shownTexts(activity.window.decorView).contains(noPoint))
        assertFalse(activity.isFinishing)

        map.performMapLongClick(LatLng(47.0, 11.0))
        // Discard removes the long-pressed point from the drawing, and saving afterwards still
        // does not finish the activity.
        activity.findViewById<View>(R.id.discardBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(drawn(map).isEmpty())
        activity.findViewById<View>(R.id.saveBtn).performClick()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun renderModeButtonCyclesOnceFineLocationIsGranted() {
        // Started without an intent, so no point is handed in.
        val controller = Robolectric.buildActivity(RettungspunktMapActivity::class.java).setup()
        val activity = controller.get()
        val mapView = activity.findViewById<RettungspunktMapView>(R.id.mapView)
        val button = activity.findViewById<View>(R.id.fab_changeRenderMode)
        mapOf(activity)
        // Loading the map requests fine location. Until it is granted, the button leaves the map
        // without a location component.
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        button.performClick()
        assertNull(mapView.getLocationComponent())

        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Delivering the permission result directly makes the map view create and enable the
        // location component.
        activity.onRequestPermissionsResult(0, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(0))
        waitUntil { mapView.getLocationComponent() != null }
        val component = mapView.getLocationComponent()!!
        assertTrue(component.isLocationComponentEnabled)
        // Three presses step through GPS with tracking, then compass with tracking, then normal
        // with no camera tracking.
        val modes = (1..3).map { button.performClick(); component.renderMode to component.cameraMode }
        assertEquals(listOf(RenderMode.GPS to CameraMode.TRACKING, RenderMode.COMPASS to CameraMode.TRACKING, RenderMode.NORMAL to CameraMode.NONE), modes)

        // Turned on again, the display keeps one stream of updates; leaving the screen ends it.
        val gps = { shadowOf(activity.getSystemService(LocationManager::class.java)).getLocationRequests(LocationManager.GPS_PROVIDER).size }
        // After the first grant, exactly one GPS location request is registered.
        assertEquals(1, gps())
        // A second grant result does not register a second request.
        activity.onRequestPermissionsResult(0, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, gps())
        // Pausing, stopping and destroying the activity removes the request.
        controller.pause().stop().destroy()
        assertEquals(0, gps())
    }
}

/*
 * Shows a map on which the user places points, and returns those points to the calling activity as
 * a list of LatLng when the save button is pressed. onCreate wires the toolbar, the
 * location-permission flow, the render-mode button and the save and discard buttons, then
 * handleIntent may preload points passed in by the caller and move the camera to them. Every
 * lifecycle callback is forwarded to the embedded map view, which Mapbox requires.
 */
package at.torvaria.rettungspunktetirol.viewcontroller.rettungspunkt

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import at.torvaria.baselibrary.dao.model.map.Position
import at.torvaria.baselibrary.util.PermissionUtils
import at.torvaria.baselibrary.util.hasFineLocationPermission
import at.torvaria.baselibrary.util.requestFineLocationPermission
import at.torvaria.rettungspunktetirol.R
import at.torvaria.rettungspunktetirol.dao.model.rettungspunkt.Rettungspunkt
import at.torvaria.rettungspunktetirol.databinding.RettungspunktMapLayoutBinding
import at.torvaria.rettungspunktetirol.extenstion.getComaptDrawable
import at.torvaria.rettungspunktetirol.view.map.RettungspunktMapView
import com.github.salomonbrys.kodein.android.KodeinAppCompatActivity
import com.google.android.material.snackbar.Snackbar
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.location.modes.CameraMode
import com.mapbox.mapboxsdk.location.modes.RenderMode
import java.util.Date

class RettungspunktMapActivity : KodeinAppCompatActivity() {

    // Properties

    private var lastPoint: Location? = null

    /**
     * Assigned first thing in onCreate; every handler and lifecycle override reads it, so none of
     * them may run before onCreate.
     */
    private lateinit var binding: RettungspunktMapLayoutBinding

    // Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i("live", "onCreate")
        binding = RettungspunktMapLayoutBinding.inflate(layoutInflater)
        with(binding) {
            setContentView(root)
            with(root) {
                // Looked up by id inside the inflated root and used with safe calls, so a layout
                // without one of these views just skips that step.
                val progressBar = findViewById<View>(R.id.progressBar)
                val toolbar = findViewById<Toolbar>(R.id.toolbar)
                val longPressHint = findViewById<TextView>(R.id.tv_longPressHint)
                val changeRenderModeButton = findViewById<AppCompatImageButton>(R.id.fab_changeRenderMode)
                progressBar?.visibility = View.GONE
                longPressHint?.text = getString(R.string.hintLongpressDrawLine)
                setSupportActionBar(toolbar)
                window.statusBarColor = getColor(R.color.colorSecondaryDark)
                supportActionBar?.apply {
                    title = getString(R.string.locateRettungspunkt)
                    setDisplayShowHomeEnabled(true)
                    setDisplayHomeAsUpEnabled(true)
                }
            }
            with(activityRettungspunktMap.mapLayout) {
                // The map view must get onCreate with the saved state before any other call on it.
                mapView.onCreate(savedInstanceState)
                mapView.setMapCenter()

            }
            // Without permission, a tap only asks for it; with permission, the current render mode
            // decides the next one, and a missing location component passes null, which is treated
            // as COMPASS.
            activityRettungspunktMap.fabChangeRenderMode.setOnClickListener {
                if (!this@RettungspunktMapActivity.hasFineLocationPermission()) {
                    this@RettungspunktMapActivity.requestFineLocationPermission()
                } else {
                    val currentMode = activityRettungspunktMap.mapLayout.mapView.getLocationComponent()?.renderMode
                    updateArrowForTrackingMode(currentMode)
                }
            }

            // With permission already granted the component is enabled at once; otherwise
            // onRequestPermissionsResult enables it after the user answers.
            if (!this@RettungspunktMapActivity.hasFineLocationPermission()) {
                this@RettungspunktMapActivity.requestFineLocationPermission()
            } else {
                activityRettungspunktMap.mapLayout.mapView.enableLocationComponent()
            }

            activityRettungspunktMap.mapLayout.mapView.getMapAsync { mapboxMap->

                mapboxMap.getStyle{
                    // Enabled again once the map style has loaded, since the component works
                    // against a loaded style.
                    activityRettungspunktMap.mapLayout.mapView.enableLocationComponent()
                }
            }

            binding.discardBtn.setOnClickListener {
                activityRettungspunktMap.mapLayout.mapView.clearDrawPoint()
            }
            val mapView = root.findViewById<RettungspunktMapView>(R.id.mapView)
            binding.saveBtn.setOnClickListener {

                // A non-null but empty point list shows a snackbar and keeps the screen open; a
                // null list skips this check and later yields an empty result.
                mapView?.run {
                    pointLayerLocationList?.let {
                        if (it.isEmpty()) {
                            Snackbar.make(root, R.string.noPointSet, Snackbar.LENGTH_SHORT).show()

                            return@setOnClickListener
                        }
                    }
                }


                val resultIntent = Intent()
                // Each drawn point's lat and lng become a Parcelable LatLng, so the caller reads
                // them under this key.
                resultIntent.putParcelableArrayListExtra("RETTUNGSPUNKT_LOCATION", ArrayList(
                    mapView?.pointLayerLocationList?.map { LatLng(it.lat, it.lng) } ?: emptyList()
                ))


                setResult(Activity.RESULT_OK, resultIntent)
                finish()

            }

        }

        handleIntent(intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The permission is checked again on every result, whatever the requestCode, so any later
        // grant also turns location on.
        if (PermissionUtils.hasFineLocationPermission(this)) binding.activityRettungspunktMap.mapLayout.mapView.enableLocationComponent()
    }

    // Private Helper

    // Switches the location component to the next render/camera mode and updates the button icon.
    private fun updateArrowForTrackingMode(renderMode: Int? = null) {
        val typedValue = TypedValue()
        // The modes cycle NORMAL to GPS, GPS to COMPASS and COMPASS to NORMAL; for example, NORMAL
        // yields the gps_fixed icon, GPS render mode and TRACKING camera, while an unknown mode is
        // kept with the camera set to NONE.
        val (icon,newRenderMode,cameraMode) = when(val mode = renderMode ?: RenderMode.COMPASS) {
            RenderMode.NORMAL -> Triple(getComaptDrawable(R.drawable.ic_baseline_gps_fixed_24px),RenderMode.GPS,CameraMode.TRACKING)
            RenderMode.COMPASS -> Triple(getComaptDrawable(R.drawable.ic_baseline_location_searching_24px),RenderMode.NORMAL,CameraMode.NONE)
            RenderMode.GPS -> Triple(getComaptDrawable(R.drawable.ic_baseline_compass_calibration_24px),RenderMode.COMPASS,CameraMode.TRACKING)
            else -> Triple(getComaptDrawable(R.drawable.ic_baseline_gps_fixed_24px),mode,CameraMode.NONE)
        }
        with(binding.activityRettungspunktMap){
            fabChangeRenderMode.setImageDrawable(icon)
            // When the map has no location component yet, these assignments are skipped and only
            // the icon changes.
            mapLayout.mapView.getLocationComponent()?.renderMode = newRenderMode
            mapLayout.mapView.getLocationComponent()?.cameraMode = cameraMode
        }
    }

    private fun handleIntent(intent: Intent?) {
        val mapView = binding.root.findViewById<RettungspunktMapView>(R.id.mapView)



        intent?.apply {
            // Preloaded points are only drawn when the OPEN_MAP extra is missing or false.
            if(getExtras()?.getBoolean("OPEN_MAP",false) != true) {


                getParcelableArrayListExtra<LatLng>("DRAW_POINT_LOCATION")?.also {
                    if (it.isNotEmpty()) {
                        val nonNullLocations = it.map { Position(it.latitude, it.longitude) }
                        val firstPoint = nonNullLocations.first()
                        mapView?.also {
                            // Frames a box 0.1 degrees around the first point only; a first point
                            // at lat 47.2 gives bounds from 47.1 to 47.3, with padding 100 on
                            // left, top and right and 200 at the bottom.
                            it.getMapAsync { mapboxMap ->
                                mapboxMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                                        LatLngBounds.Builder()
                                                .include(LatLng(firstPoint.lat - 0.1, firstPoint.lng - 0.1))
                                                .include(LatLng(firstPoint.lat + 0.1, firstPoint.lng + 0.1))
                                                .build()

                                , 100, 100, 100, 200))
                            }
                        }
                        // Each passed point is shown as a Rettungspunkt stamped with the current
                        // time.
                        mapView?.showRettungspunktFeatures(nonNullLocations.map {
                            Rettungspunkt(position = it, creationDate = Date())

                        })
                    }
                }

            }

        }


    }

    // Lifecycle States


    override fun onResume(){
        super.onResume()
        binding.activityRettungspunktMap.mapLayout.mapView.onResume()
    }
    override fun onStart() {
        super.onStart()
        binding.activityRettungspunktMap.mapLayout.mapView.onStart()
    }
    override fun onStop() {
        // The map view is stopped, paused and destroyed before the superclass, which is the
        // reverse of the start order.
        binding.activityRettungspunktMap.mapLayout.mapView.onStop()
        super.onStop()

    }
    override fun onPause() {
        binding.activityRettungspunktMap.mapLayout.mapView.onPause()
        super.onPause()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding.activityRettungspunktMap.mapLayout.mapView.onLowMemory()
    }

    override fun onDestroy() {
        binding.activityRettungspunktMap.mapLayout.mapView.onDestroy()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The map view keeps its own camera state in the same bundle that onCreate later passes
        // back to mapView.onCreate.
        binding.root.findViewById<RettungspunktMapView>(R.id.mapView)?.onSaveInstanceState(outState)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow acts like back, so no result is set and the caller gets a
            // cancel.
            android.R.id.home -> { onBackPressed(); return true }
        }
        return super.onOptionsItemSelected(item)
    }

}

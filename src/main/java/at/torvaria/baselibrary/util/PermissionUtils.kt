/*
 * Gives an activity a check and a request method for each of four permission groups: fine
 * location, shared storage, phone state and camera. Each check goes through one private helper
 * that compares ContextCompat.checkSelfPermission with PERMISSION_GRANTED. Each request passes its
 * permissions and a fixed code to ActivityCompat.requestPermissions. Two extension functions at
 * the end forward the location pair to the object.
 */
package at.torvaria.baselibrary.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Checks and requests runtime permissions. A request only shows the system dialog; the result
 * arrives in the activity's onRequestPermissionsResult.
 */
object PermissionUtils {

    /**
     * Each request has its own code, 1001 to 1004, so onRequestPermissionsResult can tell the
     * requests apart by this number.
     */
    private const val REQUEST_FINE_LOCATION = 1001
    private const val REQUEST_EXTERNAL_STORAGE = 1002
    private const val REQUEST_READ_PHONE_STATE = 1003
    private const val REQUEST_CAMERA = 1004

    /**
     * A denied permission and one never asked for both give false; only PERMISSION_GRANTED counts.
     */
    private fun isGranted(activity: Activity, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
    }

    fun hasFineLocationPermission(activity: Activity): Boolean {
        return isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Coarse location is requested along with it, because Android 12 ignores a request for fine
     * location alone.
     */
    fun requestFineLocationPermission(activity: Activity) {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            REQUEST_FINE_LOCATION
        )
    }

    /**
     * From Android 10 on, writing a download to the shared storage needs no permission.
     */
    fun hasExternalStoragePermission(activity: Activity): Boolean {
        // Below Android 10 (SDK 29) the answer depends on the WRITE_EXTERNAL_STORAGE grant; for
        // example, SDK 28 without that grant gives false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
                isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    fun requestExternalStoragePermission(activity: Activity) {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            REQUEST_EXTERNAL_STORAGE
        )
    }

    fun hasReadPhoneStatePermission(activity: Activity): Boolean {
        return isGranted(activity, Manifest.permission.READ_PHONE_STATE)
    }

    fun requestReadPhoneStatePermission(activity: Activity) {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.READ_PHONE_STATE),
            REQUEST_READ_PHONE_STATE
        )
    }

    fun hasCameraPermission(activity: Activity): Boolean {
        return isGranted(activity, Manifest.permission.CAMERA)
    }

    fun requestUseCameraPermission(activity: Activity) {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.CAMERA),
            REQUEST_CAMERA
        )
    }
}

/**
 * Lets an activity call the location check and request on itself; both delegate to PermissionUtils
 * with this activity.
 */
fun Activity.hasFineLocationPermission(): Boolean = PermissionUtils.hasFineLocationPermission(this)

fun Activity.requestFineLocationPermission() = PermissionUtils.requestFineLocationPermission(this)

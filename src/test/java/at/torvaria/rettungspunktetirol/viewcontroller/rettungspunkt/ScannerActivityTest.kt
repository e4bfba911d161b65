/*
 * Tests ScannerActivity without any camera image. decode renders text as a barcode bitmap and runs
 * it through the decoder the barcode view's factory builds. deliver posts a result to the view's
 * private result handler as a decode-success message. The first test follows the camera-permission
 * request from the create form and carries the scanned text back into its QR field. The second
 * checks which formats decode, that an empty result shows a snackbar and keeps the scanner open,
 * and how pausing affects the camera.
 */
package at.torvaria.rettungspunktetirol.viewcontroller.rettungspunkt

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Color
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import at.torvaria.rettungspunktetirol.R
import at.torvaria.rettungspunktetirol.forgetEarlierSnackbars
import at.torvaria.rettungspunktetirol.shownTexts
import at.torvaria.rettungspunktetirol.viewcontroller.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.zxing.BarcodeFormat
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import java.time.Duration

/**
 * The QR scanner. Codes are generated as images, decoded by the scanner's own decoder (zxing) and the
 * result goes through the barcode view's result handler, as the decoder thread hands it over.
 */
@RunWith(RobolectricTestRunner::class)
class ScannerActivityTest {

    /**
     * Reaches the BarcodeView through the layout: the first child of the content root must be a
     * DecoratedBarcodeView, or the casts fail.
     */
    private fun barcodeView(scanner: ScannerActivity) =
        ((scanner.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as DecoratedBarcodeView).barcodeView

    /**
     * The matrix is 300 by 120. A pixel index maps to x as index % width and y as index / width,
     * in row-major order. The decoder comes from the view's own factory with no extra hints and
     * returns null when nothing is found.
     */
    private fun decode(scanner: ScannerActivity, format: BarcodeFormat, text: String): Result? {
        val matrix = MultiFormatWriter().encode(text, format, 300, 120)
        val pixels = IntArray(matrix.width * matrix.height) { if (matrix[it % matrix.width, it / matrix.width]) Color.BLACK else Color.WHITE }
        return barcodeView(scanner).decoderFactory.createDecoder(emptyMap<DecodeHintType, Any>())
            .decode(RGBLuminanceSource(matrix.width, matrix.height, pixels))
    }

    /**
     * Reads the private resultHandler by reflection and sends it a zxing_decode_succeeded message
     * carrying a BarcodeResult without an image. Idling the looper lets the handler process it.
     */
    private fun deliver(scanner: ScannerActivity, result: Result) {
        val handler = BarcodeView::class.java.getDeclaredField("resultHandler").apply { isAccessible = true }.get(barcodeView(scanner)) as Handler
        Message.obtain(handler, com.google.zxing.client.android.R.id.zxing_decode_succeeded, BarcodeResult(result, null)).sendToTarget()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun scannedQrCodeFillsTheQrField() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_create_rettungspunkt
        shadowOf(Looper.getMainLooper()).idle()
        val qrButton = main.findViewById<View>(R.id.qrCodeButton)
        qrButton.performClick()
        // Without the camera permission, the QR button only requests CAMERA.
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).nextStartedActivity.action)

        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA)
        qrButton.performClick()
        val scanIntent = shadowOf(main).nextStartedActivity
        val scanner = Robolectric.buildActivity(ScannerActivity::class.java, scanIntent).setup().get()
        // A decoded QR code finishes the scanner with RESULT_OK.
        deliver(scanner, decode(scanner, BarcodeFormat.QR_CODE, "RP-4711")!!)
        assertTrue(scanner.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)

        // Passing the scanner's result intent back fills the QR field with the scanned text.
        shadowOf(main).receiveResult(scanIntent, Activity.RESULT_OK, shadowOf(scanner).resultIntent)
        assertEquals("RP-4711", main.findViewById<TextView>(R.id.qrCodeText).text.toString())
    }

    @Test
    fun onlyQrCode128AndCode39AreReadAndAnEmptyResultKeepsScanning() {
        // A camera to open, so that an opened one stays open.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        forgetEarlierSnackbars()
        val controller = Robolectric.buildActivity(ScannerActivity::class.java).setup()
        val scanner = controller.get()
        // EAN-13 is encoded from a 13-digit number because that format accepts digits only. It
        // decodes to null, while QR, Code 128 and Code 39 all yield "A-17".
        assertEquals(listOf("A-17", "A-17", "A-17", null), listOf(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13)
            .map { decode(scanner, it, if (it == BarcodeFormat.EAN_13) "9001234567896" else "A-17")?.text })

        // An empty text shows the wrong-code snackbar, and the scanner stays open.
        deliver(scanner, Result("", null, null, BarcodeFormat.QR_CODE))
        assertTrue(shownTexts(scanner.window.decorView).contains(scanner.getString(R.string.text_snackbar_wrongeqrcode)))
        assertFalse(scanner.isFinishing)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Left within the two seconds, the camera stays closed until the screen is back.
        deliver(scanner, Result("", null, null, BarcodeFormat.QR_CODE))
        // Pausing within the two seconds after an empty result leaves the camera closed once those
        // two seconds have passed.
        controller.pause()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(barcodeView(scanner).cameraInstance)
        controller.resume()
        // Resuming opens the camera again.
        assertNotNull(barcodeView(scanner).cameraInstance)
        // A Code 39 result is returned in the "result" extra and finishes the scanner.
        deliver(scanner, decode(scanner, BarcodeFormat.CODE_39, "A-17")!!)
        assertEquals("A-17", shadowOf(scanner).resultIntent.getStringExtra("result"))
        assertTrue(scanner.isFinishing)
    }
}

package at.torvaria.rettungspunktetirol.viewcontroller.rettungspunkt

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import at.torvaria.rettungspunktetirol.R
import com.github.salomonbrys.kodein.android.KodeinAppCompatActivity
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with
import com.google.android.material.snackbar.Snackbar
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import mu.KotlinLogging

/**
 * Activity to scan a qr code
 */
class ScannerActivity : KodeinAppCompatActivity() {

    private val logger = KotlinLogging.logger {}

    private lateinit var rootView: FrameLayout
    private lateinit var barcodeScanner: DecoratedBarcodeView
    private lateinit var viewModel: RettungspunktContentViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // view model
        viewModel = with(this).instance<RettungspunktContentViewModel>().value

        // setup root view
        rootView = FrameLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        // setup barcode scanner
        barcodeScanner = DecoratedBarcodeView(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        // setup barcode scanner from the intent; this sets a decoder factory of its own, so it
        // runs before the formats are limited below
        barcodeScanner.initializeFromIntent(intent)

        // configure barcode scanner
        val formats = listOf(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39)
        // Limits decoding to QR codes plus the Code 128 and Code 39 barcode formats.
        barcodeScanner.barcodeView.decoderFactory = DefaultDecoderFactory(formats)

        // set status text
        barcodeScanner.setStatusText(getString(R.string.scanQrCode))

        // add barcode scanner as sub view
        rootView.addView(barcodeScanner)

        // set root view
        setContentView(rootView)

        // enable back button
        supportActionBar?.apply {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setTitle(getString(R.string.scanQrCode))
        }
    }

    override fun onResume() {
        super.onResume()

        // resume barcode scanner
        barcodeScanner.resume()
        // Decoding is registered again on every resume because onPause stops the scanner.
        barcodeScanner.decodeContinuous(callback)
    }

    override fun onPause() {
        super.onPause()
        barcodeScanner.pause()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        barcodeScanner.pause()
    }

    /**
     * Initialised when the activity is constructed, so it already exists when onResume first uses
     * it.
     */
    private val callback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult?) {
            handleResult(result)
        }
    }

    /**
     * Handle of scanned result
     */
    private fun handleResult(result: BarcodeResult?) {

        // if result was empty or invalid
        if (result == null || result.text == null || result.text.isEmpty()) {

            // show error message as snack bar
            val snackBar = Snackbar.make(rootView, getString(R.string.text_snackbar_wrongeqrcode), Snackbar.LENGTH_SHORT)
            snackBar.show()

            // restart scanning again, unless the screen was left meanwhile (onResume restarts it
            // then)
            Handler(Looper.getMainLooper()).postDelayed({
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return@postDelayed
                barcodeScanner.resume()
                barcodeScanner.decodeContinuous(callback)
            }, 2000)

        } else {

            // get scan result
            val scanResult = result.text

            // set result and close activity
            val data = Intent()
            // Callers read the scanned text from the "result" extra.
            data.putExtra("result", scanResult)

            // RESULT_OK is set only for non-empty text; leaving via back sets no result here.
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }
}

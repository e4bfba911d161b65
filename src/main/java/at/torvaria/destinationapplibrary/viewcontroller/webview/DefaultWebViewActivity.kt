/*
 * Opens the link passed as an intent extra in a WebView under a toolbar titled from another extra.
 * If the link extra is absent, nothing is loaded and the page stays blank. Geolocation prompts and
 * downloads from the page go through permission checks, and the back button and toolbar home step
 * back through the WebView history before the activity closes.
 */
package at.torvaria.destinationapplibrary.viewcontroller.webview

import android.os.Bundle
import android.view.MenuItem
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import at.torvaria.baselibrary.util.PermissionUtils
import at.torvaria.baselibrary.view.webview.BaseWebView
import at.torvaria.destinationapplibrary.databinding.ActivityDefaultwebBinding
import com.github.salomonbrys.kodein.android.KodeinAppCompatActivity
import java.io.File

open class DefaultWebViewActivity : KodeinAppCompatActivity() {
    private lateinit var binding: ActivityDefaultwebBinding

    class IntentParameter {
        companion object {
            /**
             * The LINK key uses the same string as MAP_URL in ContwiseMapWebViewActivity, so one
             * extra can serve both activities.
             */
            const val TOOLBAR_TITLE: String = "toolbarTitle"
            const val LINK: String = "mapUrlString"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDefaultwebBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.includeToolbarActionbar.toolbar)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val title = intent?.extras?.getString(IntentParameter.TOOLBAR_TITLE)
        supportActionBar?.title = title

        // Only a String extra under this key is read; a missing extra gives null.
        val link = intent?.extras?.getString(IntentParameter.LINK)

        if (link != null)
            loadUrl(link)

        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onGeolocationPermissionsShowPrompt(
                origin: String,
                callback: GeolocationPermissions.Callback
            ) {
                // The origin is granted without being remembered only when fine location is
                // already held; otherwise only the permission request is started.
                if (!PermissionUtils.hasFineLocationPermission(this@DefaultWebViewActivity))
                    PermissionUtils.requestFineLocationPermission(this@DefaultWebViewActivity)
                else
                    callback.invoke(origin, true, false)
            }
        }

        binding.webView.setDownloadCallback(object : BaseWebView.DownloadCallback {
            override fun onDownloadStart(
                url: String,
                userAgent: String,
                contentDisposition: String,
                mimetype: String,
                contentLength: Long,
                helper: BaseWebView.DownloadHelper
            ) {
                // Without storage permission only the request is made and the download is not
                // fired.
                if (!PermissionUtils.hasExternalStoragePermission(this@DefaultWebViewActivity))
                    PermissionUtils.requestExternalStoragePermission(this@DefaultWebViewActivity)
                else
                    helper.fire(url, userAgent, contentDisposition, mimetype, contentLength)
            }

            override fun onDownloaded(file: File) {
            }

            override fun onFailed(file: File, exception: Exception) {
            }
        })
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Home is routed through onBackPressed so it walks the WebView history like the
                // back button.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadUrl(url: String) {
        binding.webView.loadUrl(url)
    }

    override fun onBackPressed() {
        // Each press goes back one history entry, and the activity finishes only when there is
        // nothing left to go back to.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else
            super.onBackPressed()
    }

    /**
     * Sets the background color of the toolbar used as actionbar
     */
    fun setToolbarBackgroundcolor(color: Int) {
        // Requires the lateinit binding, so it must only be called after onCreate.
        binding.includeToolbarActionbar.toolbar.setBackgroundColor(color)
    }
}

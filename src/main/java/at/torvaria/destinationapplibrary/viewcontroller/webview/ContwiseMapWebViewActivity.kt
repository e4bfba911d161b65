/*
 * Shows a web map page in a WebView under a toolbar. onCreate reads the base map URL and one
 * target from the intent: a resource id, a category id or a search text. loadMap uses the first of
 * these that is present to build a detail, category or search URL. Each URL is built by rewriting
 * placeholder words in the base URL, adding the query from createQuery and appending a path.
 * Geolocation prompts and downloads from the page are gated by permission checks, and back
 * navigation walks the WebView history before the activity closes.
 */
package at.torvaria.destinationapplibrary.viewcontroller.webview

import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import at.torvaria.baselibrary.extenstion.getLongOrNullExtra
import at.torvaria.baselibrary.extenstion.getMap
import at.torvaria.baselibrary.util.PermissionUtils
import at.torvaria.baselibrary.view.webview.BaseWebView
import at.torvaria.destinationapplibrary.databinding.ActivityContwisewebmapBinding
import com.github.salomonbrys.kodein.android.KodeinAppCompatActivity
import java.io.File
import java.net.URLEncoder
import java.util.Locale

open class ContwiseMapWebViewActivity : KodeinAppCompatActivity() {

    private lateinit var binding: ActivityContwisewebmapBinding
    private lateinit var localeString: String
    private var searchText: String? = null
    private var resourceId: Long? = null
    private var categoryId: Long? = null
    /**
     * When this map is non-empty it replaces the default query completely, and each value is sent
     * as its toString().
     */
    private var parameter: Map<String, Any> = emptyMap()
    private var showMap: Boolean = false
    private lateinit var mapUrlString: String

    /**
     * Keys of the intent extras read in onCreate; MAP_URL is required, and LOCALE falls back to
     * the device language.
     */
    class IntentParameter {
        companion object {
            const val TITLE: String = "title"
            const val MAP_URL: String = "mapUrlString"
            const val SEARCH_TEXT: String = "search_text"
            const val RESOURCE_ID: String = "resource_id"
            const val CATEGORY_ID: String = "category_id"
            const val SHOW_MAP: String = "show_map"
            const val PARAMETER: String = "parameter"
            const val LOCALE: String = "locale"
            const val TOOLBAR_TITLE: String = "toolbar_title"
        }
    }

    /**
     * Query parameter names sent to the map page only when no PARAMETER map was passed.
     */
    class GetParameter {
        companion object {
            // boolean, shows the end customer map or not
            const val SHOW_MAP = "showMap"

            // boolean, shows the top controls of the map
            const val SHOW_MAP_TOP_CONTROLS = "showMapTopControls"

            // boolean, if the cookie confirmation is handled by the external application
            const val COOKIES_ALREADY_EXTERNAL_CONFIRMED = "cookiesAlreadyExternalConfirmed"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContwisewebmapBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.includeToolbarActionbar.toolbar)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val title = intent?.extras?.getString(IntentParameter.TITLE)
        supportActionBar?.title = title

        // Without a map URL, onCreate throws instead of showing an empty page.
        mapUrlString = intent.getStringExtra(IntentParameter.MAP_URL)
            ?: throw IllegalArgumentException("weburl must be set")
        searchText = intent.getStringExtra(IntentParameter.SEARCH_TEXT)
        resourceId = intent.getLongOrNullExtra(IntentParameter.RESOURCE_ID)
        categoryId = intent.getLongOrNullExtra(IntentParameter.CATEGORY_ID)
        parameter = intent.getMap(IntentParameter.PARAMETER) ?: emptyMap()
        showMap = intent.getBooleanExtra(IntentParameter.SHOW_MAP, false)
        // Fallback is the device's language code in lowercase, e.g. "de".
        localeString = intent.getStringExtra(IntentParameter.LOCALE)
            ?: Locale.getDefault().language.lowercase(Locale.getDefault())
        // TOOLBAR_TITLE overrides the TITLE set above. If this extra is absent, TITLE stays.
        supportActionBar?.title = intent.getStringExtra(IntentParameter.TOOLBAR_TITLE) ?: title

        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onGeolocationPermissionsShowPrompt(
                origin: String,
                callback: GeolocationPermissions.Callback
            ) {
                // The origin is granted only when fine location is already held, with retain false
                // so the grant is not remembered; otherwise only the permission request is
                // started.
                if (!PermissionUtils.hasFineLocationPermission(this@ContwiseMapWebViewActivity))
                    PermissionUtils.requestFineLocationPermission(this@ContwiseMapWebViewActivity)
                else
                    callback.invoke(origin, true, false)
            }
        }

        // loadMap and createQuery read mapUrlString, localeString, parameter and showMap, so all
        // of them must be assigned before this call.
        loadMap()

        binding.webView.setDownloadCallback(object : BaseWebView.DownloadCallback {
            override fun onDownloadStart(
                url: String,
                userAgent: String,
                contentDisposition: String,
                mimetype: String,
                contentLength: Long,
                helper: BaseWebView.DownloadHelper
            ) {
                // Without storage permission only the request is made and helper.fire is not
                // called, so the page must trigger the download again.
                if (!PermissionUtils.hasExternalStoragePermission(this@ContwiseMapWebViewActivity))
                    PermissionUtils.requestExternalStoragePermission(this@ContwiseMapWebViewActivity)
                else
                    helper.fire(url, userAgent, contentDisposition, mimetype, contentLength)
            }

            override fun onDownloaded(file: File) {
            }

            override fun onFailed(file: File, exception: Exception) {
            }
        })
    }

    /**
     * Precedence is resourceId, then categoryId, then searchText. The Elvis chain continues only
     * when the field is null, and it throws if all three are missing.
     */
    private fun loadMap() {
        resourceId?.let {
            val url = createDetailUrlString(mapUrlString, it, showMap)
            binding.webView.loadUrl(url)
        } ?: categoryId?.let {
            val url = createCategoryUrlString(mapUrlString, it, showMap)
            binding.webView.loadUrl(url)
        } ?: run {
            val txt = searchText ?: throw IllegalArgumentException("parameter not set")
            val url = createSearchContentUrlString(mapUrlString, txt, showMap)
            binding.webView.loadUrl(url)
        }
    }

    private fun createDetailUrlString(
        mapUrlString: String,
        resId: Long,
        showMap: Boolean
    ): String {
        // replace rewrites every occurrence anywhere in the URL. For example, "/default/locale"
        // with locale "de" becomes "/detail/de".
        val urlWithLocalisation =
            mapUrlString.replace("default", "detail").replace("locale", localeString)
        val builder = Uri.parse(urlWithLocalisation).buildUpon()
        for ((key, value) in createQuery())
            builder.appendQueryParameter(key, value)
        // The segments are appended without re-encoding, so resId 42 makes the path end in
        // "/detail/de/-1/42", and the query stays after the path.
        return builder.appendEncodedPath("-1/$resId")
            .build().toString()
    }

    private fun createCategoryUrlString(
        mapUrlString: String,
        catId: Long,
        showMap: Boolean
    ): String {
        val urlWithLocalisation =
            mapUrlString.replace("default", "category").replace("locale", localeString)
        val builder = Uri.parse(urlWithLocalisation).buildUpon()
        for ((key, value) in createQuery())
            builder.appendQueryParameter(key, value)
        // The category path is only the id, e.g. catId 7 gives "/category/de/7".
        return builder.appendEncodedPath("$catId")
            .build().toString()
    }

    private fun createSearchContentUrlString(
        mapUrlString: String,
        searchText: String,
        showMap: Boolean
    ): String {
        val urlWithLocalisation =
            mapUrlString.replace("default", "search").replace("locale", localeString)
        val builder = Uri.parse(urlWithLocalisation).buildUpon()
        for ((key, value) in createQuery())
            builder.appendQueryParameter(key, value)
        // URLEncoder uses form encoding, which writes spaces as "+". Replacing "+" gives
        // path-style "%20", so "a b" becomes "a%20b", while a literal "+" was already encoded as
        // "%2B".
        val encoded = URLEncoder.encode(searchText, "utf-8").replace("+", "%20")
        // The search text is placed after four fixed segments and is followed by two trailing
        // slashes.
        return builder.appendEncodedPath("-1/-1/false/-1/-1/$encoded//")
            .build().toString()
    }

    /**
     * With showMap true and no parameter map, the query is showMap=true, showMapTopControls=false
     * and cookiesAlreadyExternalConfirmed=true. With a parameter map, none of these defaults are
     * added.
     */
    private fun createQuery(): Map<String, String> =
        if (parameter.isEmpty()) {
            mutableMapOf<String, String>(
                GetParameter.SHOW_MAP to showMap.toString(),
                GetParameter.SHOW_MAP_TOP_CONTROLS to false.toString(),
                GetParameter.COOKIES_ALREADY_EXTERNAL_CONFIRMED to true.toString()
            )
        } else {
            mutableMapOf<String, String>().apply {
                for ((k, v) in parameter)
                    put(k, v.toString())
            }
        }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Home goes through onBackPressed, so it also steps back in the WebView history
                // first.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else
            super.onBackPressed()
    }

    /**
     * Sets the background color of the toolbar used as actionbar
     */
    fun setToolbarBackgroundcolor(color: Int) {
        // This uses the lateinit binding, so it must only be called after onCreate has run.
        binding.includeToolbarActionbar.toolbar.setBackgroundColor(color)
    }
}

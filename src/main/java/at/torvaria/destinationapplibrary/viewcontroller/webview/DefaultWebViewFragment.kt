/*
 * Hosts a DestinationDefaultWebView inflated through view binding and gates two web features on
 * runtime permissions. A page's geolocation prompt is answered only once fine location permission
 * is held, and a download is handed to the web view's DownloadHelper only once external storage
 * permission is held. The binding exists only between onCreateView and onDestroyView, so
 * getWebView, loadUrl, canGoBack and goBack must be called within that window.
 */
package at.torvaria.destinationapplibrary.viewcontroller.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient

import at.torvaria.baselibrary.customviewcontroller.BaseLKodeinSupportFragment
import at.torvaria.baselibrary.util.PermissionUtils
import at.torvaria.baselibrary.view.webview.BaseWebView
import at.torvaria.destinationapplibrary.databinding.FragmentDefaultwebBinding
import at.torvaria.destinationapplibrary.view.webview.DestinationDefaultWebView

import java.io.File

open class DefaultWebViewFragment : BaseLKodeinSupportFragment() {
    /**
     * Nullable backing field, set in onCreateView and cleared in onDestroyView, so the fragment
     * holds no view hierarchy while its view is gone.
     */
    private var _binding: FragmentDefaultwebBinding? = null
    /**
     * Non-null accessor; the !! throws NullPointerException if it is used before onCreateView or
     * after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the fragment as a contributor to the options menu, so the framework calls its
        // menu callbacks.
        setHasOptionsMenu(true)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Binding über ViewBinding initialisieren
        _binding = FragmentDefaultwebBinding.inflate(inflater, container, false)

        // Konfiguriere WebView für Geolocation
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onGeolocationPermissionsShowPrompt(
                origin: String,
                callback: GeolocationPermissions.Callback
            ) {
                // Prüfe, ob die Berechtigung bereits erteilt wurde
                if (!PermissionUtils.hasFineLocationPermission(requireActivity())) {
                    // Berechtigung anfragen
                    PermissionUtils.requestFineLocationPermission(requireActivity())
                } else {
                    // Allows geolocation for this origin; the false retain flag means the grant is
                    // not kept beyond the page currently shown.
                    callback.invoke(origin, true, false)
                }
            }
        }
        
        // Set up download callback
        binding.webView.setDownloadCallback(object : BaseWebView.DownloadCallback {
            override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long, helper: BaseWebView.DownloadHelper) {
                if (!PermissionUtils.hasExternalStoragePermission(requireActivity())) {
                    PermissionUtils.requestExternalStoragePermission(requireActivity())
                } else {
                    // Reached only when storage permission is already held; the original request
                    // data is passed unchanged to the helper.
                    helper.fire(url, userAgent, contentDisposition, mimetype, contentLength)
                }
            }
            
            override fun onFailed(file: File, exception: Exception) {
            }
            
            override fun onDownloaded(file: File) {
            }
        })

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the reference is dropped here; binding access
        // fails until onCreateView runs again.
        _binding = null
    }

    fun getWebView(): DestinationDefaultWebView {
        return binding.webView
    }

    fun loadUrl(url: String) {
        binding.webView.loadUrl(url)
    }

    fun canGoBack(): Boolean {
        return binding.webView.canGoBack()
    }

    fun goBack() {
        binding.webView.goBack()
    }
}

/*
 * Wraps the web view from MapsWebviewContentBinding in a FrameLayout and forwards loading, history
 * navigation, download handling and client setup to it. The binding is private, so outside code
 * reaches the inner view only through these methods.
 */
package at.torvaria.destinationapplibrary.view.webview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import android.widget.FrameLayout

import at.torvaria.baselibrary.view.webview.BaseWebView
import at.torvaria.destinationapplibrary.databinding.MapsWebviewContentBinding

class DestinationDefaultWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr){

    /**
     * The layout is inflated with attachToRoot set to true, so it becomes this view's child. This
     * initializer runs before init, so the web view is ready for all later calls.
     */
    private val binding = MapsWebviewContentBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
    }

    fun loadUrl(url: String){
        binding.webView.loadUrl(url)
    }

    fun canGoBack(): Boolean = binding.webView.canGoBack()
    fun goBack(){
        binding.webView.goBack()
    }

    /**
     * A negative steps value goes back and a positive one goes forward; for example, -2 goes back
     * two history entries.
     */
    fun goBackOrForward(steps: Int) {
        binding.webView.goBackOrForward(steps)
    }

    fun canGoBackOrForward(steps: Int) : Boolean = binding.webView.canGoBackOrForward(steps)

    fun setDownloadCallback(callback: BaseWebView.DownloadCallback) {
        binding.webView.setDownloadCallback(callback)
    }

    /**
     * The setter keeps the client as well as passing it on, so reading the property returns the
     * last client set.
     */
    var webChromeClient: WebChromeClient? = null
        set(client) {
            field = client
            binding.webView.setWebChromeClient(client)
        }

    fun setWebViewClient(client: WebViewClient){
        binding.webView.setWebViewClient(client)
    }

}

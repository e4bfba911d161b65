package at.torvaria.baselibrary.view.webview

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.AttributeSet
import android.webkit.URLUtil
import android.webkit.WebView
import android.webkit.WebViewClient

import java.io.File
import java.io.IOException

/**
 * A [WebView] that hands the downloads a page starts to its [DownloadCallback]. The callback
 * decides whether to download and does so through the given [DownloadHelper].
 */
class BaseWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    interface DownloadCallback {
        /**
         * A page wants to download a file. Call [DownloadHelper.fire] with the same arguments to
         * download it; otherwise it is dropped.
         */
        fun onDownloadStart(
            url: String,
            userAgent: String,
            contentDisposition: String,
            mimetype: String,
            contentLength: Long,
            helper: DownloadHelper
        )

        fun onDownloaded(file: File)

        fun onFailed(file: File, exception: Exception)
    }

    /**
     * Downloads files through the system's [DownloadManager] into the shared Downloads folder and
     * reports the outcome to [callback].
     */
    class DownloadHelper(private val context: Context, private val callback: DownloadCallback) {

        @Suppress("UNUSED_PARAMETER")
        fun fire(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long) {
            val fileName = URLUtil.guessFileName(url, contentDisposition, mimetype)
            val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)
            val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

            val id = try {
                val request = DownloadManager.Request(Uri.parse(url))
                    .setMimeType(mimetype)
                    .addRequestHeader("User-Agent", userAgent)
                    .setTitle(fileName)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
                manager.enqueue(request)
            } catch (e: Exception) {
                // e.g. a url that is not http(s), or no download service
                callback.onFailed(file, e)
                return
            }

            // The system announces every finished download; only this one is reported, once. The
            // announcement comes on the main thread, where fire runs, so it cannot come before the
            // receiver below is registered.
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(receiverContext: Context, intent: Intent) {
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != id) return
                    receiverContext.applicationContext.unregisterReceiver(this)

                    val status = manager.query(DownloadManager.Query().setFilterById(id)).use { cursor ->
                        if (cursor.moveToFirst()) {
                            cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                        } else {
                            // The download was removed in the meantime.
                            DownloadManager.STATUS_FAILED
                        }
                    }
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        callback.onDownloaded(file)
                    } else {
                        callback.onFailed(file, IOException("Download of $url failed"))
                    }
                }
            }
            val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            // The broadcast comes from the download service, another app, so the receiver must be
            // exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.applicationContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
            } else {
                context.applicationContext.registerReceiver(receiver, filter)
            }
        }
    }

    private var downloadCallback: DownloadCallback? = null

    init {
        // The pages (the map page among them) run scripts and keep their links in this view, so
        // its back history builds up.
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = WebViewClient()
        setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            downloadCallback?.let {
                // The platform may leave these out; the callback takes them as empty strings.
                it.onDownloadStart(
                    url,
                    userAgent ?: "",
                    contentDisposition ?: "",
                    mimetype ?: "",
                    contentLength,
                    DownloadHelper(context, it)
                )
            }
        }
    }

    fun setDownloadCallback(callback: DownloadCallback) {
        downloadCallback = callback
    }
}

package at.torvaria.rettungspunktetirol

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import mapserver.MapServer
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/**
 * Starts the local map-server stand-in (stubs/server) on the port the base-URL resources name,
 * for one test, and stops it afterwards.
 */
class LocalServer : ExternalResource() {
    lateinit var server: MapServer

    override fun before() {
        server = MapServer.start(MapServer.DEFAULT_PORT)
    }

    override fun after() {
        server.stop()
    }
}

/**
 * Runs the main looper until [condition] holds; the app's loads run on real threads and hand
 * their results to the main thread.
 */
fun waitUntil(timeoutMs: Long = 15_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met within $timeoutMs ms" }
        Thread.sleep(20)
    }
}

/** The texts of all shown TextViews below [view], in layout order. */
fun shownTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The views of [type] at or below [view], in layout order. */
fun <T : View> viewsIn(view: View, type: Class<T>): List<T> = when {
    type.isInstance(view) -> listOf(type.cast(view)!!)
    view is ViewGroup -> (0 until view.childCount).flatMap { viewsIn(view.getChildAt(it), type) }
    else -> emptyList()
}

/** The first WebView at or below [view] (e.g. inside a screen's web view wrapper). */
fun webViewIn(view: View): android.webkit.WebView = findWebView(view)!!

private fun findWebView(view: View): android.webkit.WebView? = view as? android.webkit.WebView
    ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findWebView(group.getChildAt(it)) } }

/**
 * Pulls [layout] down as a finger does. Robolectric runs view animations without calling the
 * view's onAnimationEnd, which is where SwipeRefreshLayout's spinner tells its listener, so that
 * call is made here once the gesture has set the layout refreshing.
 */
fun pullToRefresh(layout: androidx.swiperefreshlayout.widget.SwipeRefreshLayout) {
    val down = android.os.SystemClock.uptimeMillis()
    fun send(action: Int, y: Float) = layout.dispatchTouchEvent(
        android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action, layout.width / 2f, y, 0)
    )
    send(android.view.MotionEvent.ACTION_DOWN, 10f)
    for (step in 1..10) send(android.view.MotionEvent.ACTION_MOVE, 10f + step * 50f)
    send(android.view.MotionEvent.ACTION_UP, 510f)
    check(layout.isRefreshing) { "the pull did not start a refresh" }
    val spinner = (0 until layout.childCount).map { layout.getChildAt(it) }.first { it.javaClass.simpleName == "CircleImageView" }
    View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
}

/**
 * Robolectric has no native libraries, so Fresco's default native memory chunks cannot load and
 * its downloads never finish. Starts Fresco again on Java heap buffers; call it before the screen
 * starts. Decoding also needs @GraphicsMode(NATIVE).
 */
fun frescoOnHeapMemory() {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    com.facebook.drawee.backends.pipeline.Fresco.shutDown()
    com.facebook.drawee.backends.pipeline.Fresco.initialize(
        app,
        com.facebook.imagepipeline.core.ImagePipelineConfig.newBuilder(app)
            .setMemoryChunkType(com.facebook.imagepipeline.core.MemoryChunkType.BUFFER_MEMORY)
            .build()
    )
}

/**
 * Material's SnackbarManager is one object for all tests in a JVM and holds its snackbars only
 * weakly. A test ends before its snackbar's time is up, so the next test's snackbar would wait
 * behind it, and a garbage collection while it waits drops it. Call before a screen that shows one.
 */
fun forgetEarlierSnackbars() {
    Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
        .apply { isAccessible = true }.set(null, null)
}

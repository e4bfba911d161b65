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

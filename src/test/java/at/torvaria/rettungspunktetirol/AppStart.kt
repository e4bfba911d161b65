package at.torvaria.rettungspunktetirol

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import at.torvaria.rettungspunktetirol.viewcontroller.MainActivity
import com.facebook.drawee.view.SimpleDraweeView
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start, as the README runs it (`mvn -B test -Dtest=AppStart`): the local map server,
 * then the app as Android launches it (the Application from the manifest, then the launcher
 * activity). Fresco runs on Java heap buffers, as Robolectric has no native memory for it. Waits
 * for the home feed and its tiles' images, prints the texts on screen and writes
 * target/screenshots/home.png. Not part of the test run (the name is no test name).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    @get:Rule
    val local = LocalServer()

    @Test
    fun start() {
        println("map server stand-in: ${local.server.baseUrl()}")
        frescoOnHeapMemory()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { activity.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount ?: 0 > 1 }
        waitUntil {
            viewsIn(activity.findViewById(R.id.recycler_view), SimpleDraweeView::class.java)
                .filter { it.isShown }.all { it.hierarchy.hasImage() }
        }

        println("--- on screen ---")
        shownTexts(activity.window.decorView).forEach(::println)
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // The images fade in over the frames drawn after they arrive; the host's clock moves only
        // when told to.
        root.draw(Canvas(bitmap))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        root.draw(Canvas(bitmap))
        val file = File("target/screenshots/home.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }
}

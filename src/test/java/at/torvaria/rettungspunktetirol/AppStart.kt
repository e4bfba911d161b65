package at.torvaria.rettungspunktetirol

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import at.torvaria.rettungspunktetirol.viewcontroller.MainActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start, as the README runs it (`mvn -B test -Dtest=AppStart`): the local map server,
 * then the app as Android launches it (the Application from the manifest, then the launcher
 * activity). Waits for the home feed, prints the texts on screen and writes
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
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { activity.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount ?: 0 > 1 }

        println("--- on screen ---")
        shownTexts(activity.window.decorView).forEach(::println)
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screenshots/home.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }
}

package at.torvaria.rettungspunktetirol

import androidx.recyclerview.widget.RecyclerView
import at.torvaria.rettungspunktetirol.viewcontroller.MainActivity
import at.torvaria.rettungspunktetirol.viewcontroller.home.HomeFragment
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val local = LocalServer()

    @Test
    fun startOpensTheHomeTabWithTheFeed() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        waitUntil { activity.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount ?: 0 > 1 }
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is HomeFragment)
        println(shownTexts(activity.window.decorView))
    }
}

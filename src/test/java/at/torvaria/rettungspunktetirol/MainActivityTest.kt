/*
 * Drives MainActivity from launch through its bottom tabs to the settings menu item, against the
 * map server that the LocalServer rule runs for this test. The activity is built and brought to
 * the resumed state in one call. The test then reads which fragment sits in the R.id.container
 * slot after each tab change. Last, it checks which activity the settings item starts.
 */
package at.torvaria.rettungspunktetirol

import androidx.recyclerview.widget.RecyclerView
import at.torvaria.rettungspunktetirol.viewcontroller.MainActivity
import at.torvaria.rettungspunktetirol.viewcontroller.home.HomeFragment
import at.torvaria.rettungspunktetirol.viewcontroller.rettungspunkt.RettungspunktContentFragment
import at.torvaria.rettungspunktetirol.viewcontroller.rettungspunkt.RettungspunktListFragment
import at.torvaria.rettungspunktetirol.viewcontroller.settings.SettingsActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val local = LocalServer()

    @Test
    fun startOpensTheHomeTabAndTheTabsAndSettingsOpenTheirScreens() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A lambda rather than a value, so each check reads the fragment the container holds at
        // that moment, after the tab switch has been applied.
        val container = { activity.supportFragmentManager.findFragmentById(R.id.container) }

        // The feed arrives from other threads; waitUntil idles the main looper until the home
        // list's adapter holds more than one item, and only then is the home fragment checked.
        waitUntil { activity.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount ?: 0 > 1 }
        assertTrue(container() is HomeFragment)

        val navigation = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        navigation.selectedItemId = R.id.navigation_rettungspunkte
        // Selecting an item starts a fragment switch that lands only once the main looper runs, so
        // the check is repeated inside waitUntil instead of made at once.
        waitUntil { container() is RettungspunktListFragment }
        navigation.selectedItemId = R.id.navigation_create_rettungspunkt
        waitUntil { container() is RettungspunktContentFragment }

        activity.onOptionsItemSelected(RoboMenuItem(R.id.toolbar_settings))
        // Robolectric records started activities instead of launching them; nextStartedActivity
        // takes the next recorded intent, whose component must name SettingsActivity.
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}

/*
 * Hosts the main screen, with a toolbar holding a settings entry and a bottom navigation bar whose
 * selection opens a tagged fragment through openFragment. The create tab gets its inputs through
 * MainViewModel instead of arguments. Callers store a camera image uri or a draft Rettungspunkt
 * there, then select the tab, and the navigation listener reads both into the new fragment and
 * clears them. A small registry of menu-ready callbacks is emptied when the activity is destroyed.
 */
package at.torvaria.rettungspunktetirol.viewcontroller

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import at.torvaria.destinationapplibrary.viewcontroller.core.RootMainActivity
import at.torvaria.rettungspunktetirol.R
import at.torvaria.rettungspunktetirol.dao.model.rettungspunkt.Rettungspunkt
import at.torvaria.rettungspunktetirol.viewcontroller.home.HomeFragment
import at.torvaria.rettungspunktetirol.viewcontroller.rettungspunkt.RettungspunktContentFragment
import at.torvaria.rettungspunktetirol.viewcontroller.rettungspunkt.RettungspunktListFragment
import at.torvaria.rettungspunktetirol.viewcontroller.settings.SettingsActivity
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.concurrent.CopyOnWriteArrayList

class MainActivity :
        RootMainActivity(),
        BottomNavigationView.OnNavigationItemSelectedListener {

    private val viewModel: MainViewModel by with(this as FragmentActivity).instance()
    private var menuCallback: MenuCallback = MenuCallback()

    //region android-lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Logs every extra of the launching intent, one line per key.
        if (intent.extras != null)
            for (key in intent.extras!!.keySet())
                Log.d(
                        "LaunchActivity Intent: ",
                        "Key: " + key + " Value: " + intent.extras!![key]
                )

        val vToolbar = findViewById<Toolbar>(R.id.toolbar)
        val vNavigation = findViewById<BottomNavigationView>(R.id.bottomNavigationView)

        setSupportActionBar(vToolbar)

        vNavigation.setOnNavigationItemSelectedListener(this)
        // A null tint list makes the bar draw each icon in its own colors instead of tinting them.
        vNavigation.itemIconTintList = null

        // Only on a fresh start; after recreation the FragmentManager restores the previous
        // fragments itself.
        if (savedInstanceState == null)
            openFragment("home-fragment") {
                HomeFragment.newInstance()
            }
    }

    override var containerViewId: Int = R.id.container

    /**
     * Setting selectedItemId programmatically runs onNavigationItemSelected, the same as a tap.
     */
    fun showRettungspunkteTab() {
        findViewById<BottomNavigationView>(R.id.bottomNavigationView)
                .selectedItemId = R.id.navigation_rettungspunkte
    }

    fun showCreateRettungspunktTab(uri: Uri) {
        val vNavigation = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // The uri is set only for the duration of the selection call, so it reaches the fragment
        // only if the listener reads it before selectedItemId returns. Resetting it afterwards
        // means later create-tab selections pass a null uri.
        viewModel.imageUriFromCamera = uri
        vNavigation.selectedItemId = R.id.navigation_create_rettungspunkt
        viewModel.imageUriFromCamera = null
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar_menu, menu)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.toolbar_settings -> {
                startActivity(
                        Intent(this, SettingsActivity::class.java)
                )

                return true
            }
        }

        // Items other than settings are reported as unhandled without calling super.
        return false
    }

    /**
     * Returning true marks the tapped item as selected in the bar; returning false leaves the
     * previous selection shown.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.navigation_rettungspunkte -> {
                openFragment("rettungspunkte-fragment") {
                    RettungspunktListFragment.newInstance()
                }
                return true
            }

            R.id.navigation_home -> {
                openFragment("home-fragment") {
                    HomeFragment.newInstance()
                }
                return true
            }

            R.id.navigation_create_rettungspunkt -> {
                openFragment("create-rettungspunkt-fragment") {
                    RettungspunktContentFragment.newInstance(
                            uri = viewModel.imageUriFromCamera,
                            rettungspunkt = viewModel.tempRettungspunkt
                    )
                }
                // Cleared after openFragment returns, so a draft saved through
                // saveTempRettungspunkt is offered to the next create-tab selection only.
                viewModel.tempRettungspunkt = null
                return true
            }
        }

        return false
    }

    /**
     * Stores the draft for the next create-tab selection; passing null discards any earlier draft.
     */
    fun saveTempRettungspunkt(rettungspunkt: Rettungspunkt?) {
        viewModel.tempRettungspunkt = rettungspunkt
    }
    //endregion


    //region onMenuCreated-Listener
    interface OnMenuIsCreateCallback {

        fun onMenuIsReady(menuItem: MenuItem)
    }

    /**
     * Holds callbacks that are handed a menu item once the menu is ready. The copy-on-write list
     * lets a callback register or clear during notification without a
     * ConcurrentModificationException.
     */
    private inner class MenuCallback {

        private val onMenuReadyCallbackList = CopyOnWriteArrayList<OnMenuIsCreateCallback>()

        internal fun addOnMenuReadyCallback(callback: OnMenuIsCreateCallback) {
            onMenuReadyCallbackList.add(callback)
        }

        internal fun onMenuReady(menuItem: MenuItem) {
            if (onMenuReadyCallbackList.size > 0)
                for (callback in onMenuReadyCallbackList)
                    callback.onMenuIsReady(menuItem)
        }

        fun clear() {
            onMenuReadyCallbackList.clear()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops all registered callbacks so they are no longer referenced from this activity after
        // it is destroyed.
        menuCallback.clear()
    }
    //endregion
}

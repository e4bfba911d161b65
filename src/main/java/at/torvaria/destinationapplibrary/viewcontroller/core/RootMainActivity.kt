/*
 * Base activity that swaps fragments into a container the subclass defines and gives out the
 * options menu to callers, even those who ask before the menu exists. getMenuAsync runs the
 * callback at once if onCreateOptionsMenu has already stored the menu. Otherwise it queues the
 * callback in MenuCallback, which runs the queue when the menu is created, and onDestroy empties
 * that queue.
 */
package at.torvaria.destinationapplibrary.viewcontroller.core

import android.view.Menu

import androidx.fragment.app.Fragment

import at.torvaria.baselibrary.customviewcontroller.BaseLKodeinSupportActivity

import java.util.concurrent.CopyOnWriteArrayList

abstract class RootMainActivity : BaseLKodeinSupportActivity() {

    private var menu: Menu? = null
    private val menuCallback = MenuCallback()

    protected abstract var containerViewId: Int

    fun openFragment(tag: String, closure: () -> Fragment) {
        supportFragmentManager.beginTransaction().let {
            // Replaces whatever fragment sits in the container and adds the transaction to the
            // back stack, so Back restores the previous fragment.
            it.replace(containerViewId, closure(), tag)
            it.addToBackStack(null)
            it.commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        menuCallback.clear()
    }

    /*
     *
     * Menu logic
     *
     */

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        // Queued callbacks are not removed after they run, so they run again each time the menu is
        // created until onDestroy clears them.
        menuCallback.onMenuReady(menu)
        return super.onCreateOptionsMenu(menu)
    }

    fun getMenuAsync(callback: (Menu) -> Unit) {
        menu?.also { callback(it) } ?: menuCallback.addOnMenuReadyCallback(object :
            OnMenuIsCreateCallback {
            override fun onMenuIsReady(menu: Menu) {
                callback(menu)
            }
        })
    }

    private class MenuCallback {
        private val onMenuReadyCallbackList =
            CopyOnWriteArrayList<OnMenuIsCreateCallback>()

        internal fun addOnMenuReadyCallback(callback: OnMenuIsCreateCallback) {
            onMenuReadyCallbackList.add(callback)
        }

        internal fun onMenuReady(menu: Menu) {
            if (onMenuReadyCallbackList.size <= 0) return
            for (callback in onMenuReadyCallbackList) {
                callback.onMenuIsReady(menu)
            }
        }

        fun clear() {
            onMenuReadyCallbackList.clear()
        }
    }

    interface OnMenuIsCreateCallback {
        fun onMenuIsReady(menu: Menu)
    }
}

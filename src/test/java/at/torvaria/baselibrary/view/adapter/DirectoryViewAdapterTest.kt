/*
 * Drives a DirectoryViewAdapter inside a real RecyclerView under Robolectric. binder writes a C or
 * R prefix and a root marker into each row's TextView, and clicks records the tapped items. The
 * tests read the laid-out rows back to check order, updates, added categories, and filtering with
 * and without a filter listener.
 */
package at.torvaria.baselibrary.view.adapter

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.torvaria.baselibrary.view.model.SimpleCategory
import at.torvaria.baselibrary.view.model.SimpleResource
import at.torvaria.rettungspunktetirol.shownTexts
import at.torvaria.rettungspunktetirol.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DirectoryViewAdapterTest {

    /**
     * Every item passed to either click callback, in tap order; both tests share it.
     */
    private val tapped = mutableListOf<Any>()

    private val binder = object : DirectoryViewAdapter.OnBindViewToObjListener {
        // Rows use android.R.layout.simple_list_item_1, which is a TextView, so the cast holds.
        override fun onBind(adapter: DirectoryViewAdapter, itemRes: SimpleResource, view: View, position: Int) {
            (view as TextView).text = "R ${itemRes.name}"
        }

        override fun onBind(adapter: DirectoryViewAdapter, itemCat: SimpleCategory, isRoot: Boolean, view: View, position: Int) {
            (view as TextView).text = "C ${itemCat.name}${if (isRoot) " (root)" else ""}"
        }
    }

    private val clicks = object : DirectoryViewAdapter.OnItemClickListener {
        override fun onClick(adapter: DirectoryViewAdapter, itemCat: SimpleCategory, view: View, position: Int) {
            tapped += itemCat
        }

        override fun onClick(adapter: DirectoryViewAdapter, itemRes: SimpleResource, view: View, position: Int) {
            tapped += itemRes
        }
    }

    private fun show(adapter: DirectoryViewAdapter): RecyclerView {
        // setup() moves the activity through create, start and resume, so setContentView gives the
        // list a window to lay out in.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        return RecyclerView(activity).also {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = adapter
            activity.setContentView(it)
            // Lets layout run until there is one child per adapter item; callers then index rows
            // with getChildAt.
            waitUntil { it.childCount == adapter.itemCount }
        }
    }

    @Test
    fun categoriesComeFirstThenResourcesAndATapReportsItsItem() {
        val adapter = DirectoryViewAdapter(
            listOf(SimpleResource("Nordkette"), SimpleResource("Achensee")),
            mutableListOf(SimpleCategory("Nordtirol")),
            binder, clicks, null, android.R.layout.simple_list_item_1, android.R.layout.simple_list_item_1
        )
        val list = show(adapter)
        // Category rows come before resource rows, each in list order; the constructor takes no
        // root flag, so the category row has no marker.
        assertEquals(listOf("C Nordtirol", "R Nordkette", "R Achensee"), shownTexts(list))

        list.getChildAt(2).performClick()
        list.getChildAt(0).performClick()
        // Child 2 is the second resource and child 0 is the category, so the taps record Achensee,
        // then Nordtirol.
        assertEquals(listOf(SimpleResource("Achensee"), SimpleCategory("Nordtirol")), tapped)

        adapter.updateCategory(listOf(SimpleCategory("Osttirol"), SimpleCategory("Tirol")), isRoot = true)
        // Both lists are replaced, not appended: the old category and both old resources are gone.
        adapter.updateResource(listOf(SimpleResource("Lienz")))
        waitUntil { list.childCount == 3 }
        assertEquals(listOf("C Osttirol (root)", "C Tirol (root)", "R Lienz"), shownTexts(list))
        list.getChildAt(2).performClick()
        assertEquals(SimpleResource("Lienz"), tapped.last())

        // Added categories join the shown ones.
        adapter.addCategories(listOf(SimpleCategory("Kufstein")))
        // 4 = 3 categories + 1 resource; the added category takes the root marker like the others.
        waitUntil { list.childCount == 4 }
        assertEquals(listOf("C Osttirol (root)", "C Tirol (root)", "C Kufstein (root)", "R Lienz"), shownTexts(list))
    }

    @Test
    fun filterKeepsTheMatchesByNameOrAsTheFilterListenerDecides() {
        val adapter = DirectoryViewAdapter(
            listOf(SimpleResource("Nordkette"), SimpleResource("Achensee"), SimpleResource(null)),
            mutableListOf(SimpleCategory("Nordtirol"), SimpleCategory("Osttirol")),
            binder, clicks, null, android.R.layout.simple_list_item_1, android.R.layout.simple_list_item_1
        )
        val list = show(adapter)

        // Without a filter listener: the name contains the text, in any case; no name never matches.
        adapter.filter("NORD")
        waitUntil { list.childCount == 2 }
        // Osttirol and Achensee do not contain the text, and the null-named resource is dropped,
        // which leaves 2 rows.
        assertEquals(listOf("C Nordtirol", "R Nordkette"), shownTexts(list))
        list.getChildAt(1).performClick()
        assertEquals(SimpleResource("Nordkette"), tapped.last())

        // An empty text shows everything again.
        adapter.filter("")
        // 5 = 2 categories + 3 resources, the null-named one included.
        waitUntil { list.childCount == 5 }

        // A tap on a row after a filter has published, before the list is laid out again, is
        // ignored.
        adapter.filter("Achen")
        list.getChildAt(0).performClick()
        list.getChildAt(4).performClick()
        assertEquals(SimpleResource("Nordkette"), tapped.last())
        // Only Achensee matches Achen, since neither category name contains it.
        waitUntil { list.childCount == 1 }

        // A filter listener decides alone.
        val byLength = DirectoryViewAdapter(
            listOf(SimpleResource("Nordkette"), SimpleResource("Achensee")),
            mutableListOf(SimpleCategory("Nordtirol"), SimpleCategory("Osttirol")),
            binder, clicks,
            object : DirectoryViewAdapter.OnFilterListener {
                // The search text is read as a length: 8 keeps names of 8 letters, so Achensee
                // passes and Nordkette does not.
                override fun onFilder(adapter: DirectoryViewAdapter, itemRes: SimpleResource, charSearch: String) =
                    itemRes.name!!.length == charSearch.toInt()

                // Categories ignore the text and pass only when their name starts with O.
                override fun onFilder(adapter: DirectoryViewAdapter, itemCat: SimpleCategory, charSearch: String) =
                    itemCat.name!!.startsWith("O")
            },
            android.R.layout.simple_list_item_1, android.R.layout.simple_list_item_1
        )
        val other = show(byLength)
        byLength.filter("8")
        waitUntil { other.childCount == 2 }
        // Osttirol passes the category rule and Achensee the length rule; all the others fail.
        assertEquals(listOf("C Osttirol", "R Achensee"), shownTexts(other))
    }
}

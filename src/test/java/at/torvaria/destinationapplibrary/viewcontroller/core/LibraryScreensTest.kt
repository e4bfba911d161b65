/*
 * Drives the app's MainActivity under Robolectric, with a LocalServer rule supplying the data. It
 * opens each library screen from LibraryScreens.kt and checks the texts it shows and the activity
 * a tap starts. start() must run first in every test, because it creates the activity the other
 * helpers use. show() swaps in a fragment and waits for its list, tap() clicks a visible row by
 * text, and openedMapPage() builds the next started activity to read what its web view loaded.
 * Further tests cover row rebinding, header data, serving stored copies offline, and the error
 * screen with retry.
 */
package at.torvaria.destinationapplibrary.viewcontroller.core

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import at.torvaria.baselibrary.dao.model.Medium
import at.torvaria.baselibrary.dao.model.resource.Resource
import at.torvaria.destinationapplibrary.R
import at.torvaria.destinationapplibrary.dao.model.DANavigationAreaLayout
import at.torvaria.destinationapplibrary.dao.model.DANavigationAreaLine
import at.torvaria.destinationapplibrary.databinding.ResourceRowBinding
import at.torvaria.destinationapplibrary.view.category.CategoryAdapter
import at.torvaria.destinationapplibrary.view.navigationarea.ContwiseNavigationAreaListAdapter
import at.torvaria.destinationapplibrary.view.resourcecategory.ResourceCategoryAdapter
import at.torvaria.destinationapplibrary.view.resourcecategory.ResourceCategoryViewHolderCreator
import at.torvaria.destinationapplibrary.view.DotsLinearView
import at.torvaria.destinationapplibrary.viewcontroller.resource.ResourceContentActivity
import at.torvaria.destinationapplibrary.viewcontroller.webview.ContwiseMapWebViewActivity
import at.torvaria.destinationapplibrary.viewcontroller.webview.DefaultWebViewActivity
import at.torvaria.rettungspunktetirol.LocalServer
import at.torvaria.rettungspunktetirol.frescoOnHeapMemory
import at.torvaria.rettungspunktetirol.shownTexts
import at.torvaria.rettungspunktetirol.webViewIn
import at.torvaria.rettungspunktetirol.viewcontroller.MainActivity
import at.torvaria.rettungspunktetirol.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The library's four screens, subclassed as in LibraryScreens.kt and hosted in the app's MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "de-h2000dp")
class LibraryScreensTest {
    /**
     * The tests use this rule to take the server offline and back online, and to inspect or clear
     * the requests it received.
     */
    @get:Rule
    val local = LocalServer()

    /**
     * Set only by start(), so every helper below fails if start() has not run.
     */
    private lateinit var activity: MainActivity

    /** Starts the app and waits until its home tab has loaded (or failed), as a user would. */
    private fun start() {
        // setup() moves the activity through create, start and resume, so its views exist when the
        // wait below begins.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Either outcome ends the wait, which lets the offline error test use start() as well.
        waitUntil {
            activity.findViewById<View>(R.id.button_error).isShown ||
                activity.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount > 1
        }
    }

    /**
     * The wait is on the list being shown, so show() never returns for a screen stuck on its error
     * view. The error test opens its fragments directly for that reason.
     */
    private fun show(fragment: Fragment): View {
        activity.openFragment("library") { fragment }
        waitUntil { fragment.view?.findViewById<View>(R.id.recycler_view)?.isShown == true }
        return fragment.requireView()
    }

    /**
     * Only the list's attached children are searched, so the row must already be laid out. first
     * throws if no visible row contains the text.
     */
    private fun tap(screen: View, text: String) {
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        (0 until list.childCount).map { list.getChildAt(it) }.first { text in shownTexts(it) }.performClick()
    }

    /** The page the started map screen loads. */
    private fun openedMapPage(): String {
        // nextStartedActivity takes the oldest intent off the shadow's queue, so each call reads
        // the next activity a tap started.
        val intent = shadowOf(activity).nextStartedActivity
        val map = Robolectric.buildActivity(ContwiseMapWebViewActivity::class.java, intent).setup().get()
        return shadowOf(webViewIn(map.window.decorView)).lastLoadedUrl
    }

    @Test
    fun categoryScreenListsTheChildrenAndOpensTheMapOfATappedOne() {
        start()
        val screen = show(CategoryFragment())
        // The screen shows exactly the children, with no header row until header data is set.
        assertEquals(listOf("Nordtirol", "Osttirol"), shownTexts(screen))

        tap(screen, "Osttirol")
        // The category path carries the tapped row's id, and the query holds the map screen's
        // default parameters.
        assertEquals(
            "http://127.0.0.1:8089/map/category/de/12?showMap=false&showMapTopControls=false&cookiesAlreadyExternalConfirmed=true",
            openedMapPage()
        )
    }

    @Test
    fun startScreenShowsTheFeed() {
        start()
        val screen = show(StartFragment())
        val texts = shownTexts(screen)
        // Only the first three texts are checked in order; further down, the feed is checked only
        // for one entry being present.
        assertEquals(listOf("Rettungspunkte Tirol", "Erfassen, ansehen, hochladen", "Rettungspunkt erfassen"), texts.take(3))
        assertTrue(texts.contains("Was ist ein Rettungspunkt?"))
    }

    @Test
    fun navigationAreaListsItsSectionsAndOpensWhatATapNames() {
        start()
        val screen = show(AboutUsFragment())
        assertEquals(
            listOf("Über uns", "Rettungspunkte Tirol", "Notrufnummern", "Hinweise", "Rettungspunkt Nordkette", "Rettungspunkte Osttirol"),
            shownTexts(screen)
        )

        // The resource detail page uses -1 where a category id would go.
        tap(screen, "Rettungspunkt Nordkette")
        assertEquals(
            "http://127.0.0.1:8089/map/detail/de/-1/101?showMap=false&showMapTopControls=false&cookiesAlreadyExternalConfirmed=true",
            openedMapPage()
        )

        // Each tap starts one activity, and each nextStartedActivity read consumes the intent of
        // the tap just made, so the three taps are checked in turn.
        tap(screen, "Hinweise")
        val link = shadowOf(activity).nextStartedActivity
        assertEquals(DefaultWebViewActivity::class.java.name, link.component!!.className)
        assertEquals("http://127.0.0.1:8089/pages/hinweise.html", link.getStringExtra(DefaultWebViewActivity.IntentParameter.LINK))

        tap(screen, "Notrufnummern")
        val resource = Robolectric.buildActivity(ResourceContentActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("Notrufnummern", resource.supportActionBar!!.title)
        // The resource opened from this row has a single image page.
        assertEquals(1, resource.findViewById<ViewPager>(R.id.viewPaper_image).adapter!!.count)
    }

    @Test
    fun resourceCategoryScreenListsBothAndOpensATappedResourceWithItsImages() {
        start()
        val screen = show(ResourceCategoryFragment())
        // The category rows come first, then the resource rows, each row's texts in display order.
        assertEquals(
            listOf("Nordtirol", "Osttirol", "Rettungspunkt Nordkette", "Bergstation Hafelekar", "Rettungspunkt Achensee", "Nordufer", "Rettungspunkt Lienz", "Hauptplatz"),
            shownTexts(screen)
        )

        tap(screen, "Rettungspunkt Nordkette")
        val resource = Robolectric.buildActivity(ResourceContentActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("Rettungspunkt Nordkette", resource.supportActionBar!!.title)
        // Whitespace is trimmed because the description view's text may carry some around it.
        assertTrue(shownTexts(resource.window.decorView).map { it.trim() }.contains("Rettungspunkt an der Bergstation Hafelekar, 2256 m."))
        assertEquals(2, resource.findViewById<ViewPager>(R.id.viewPaper_image).adapter!!.count)
        // The dots view holds one child per image page, matching the two pages above.
        assertEquals(2, resource.findViewById<DotsLinearView>(R.id.linearLayout_walkthrough_dots).childCount)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aReusedResourceRowShowsOnlyWhatItsNewResourceHas() {
        // Set before start(), so the app's image loading is in place when the rows first bind.
        frescoOnHeapMemory()
        start()
        val screen = show(ResourceCategoryFragment())
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { "Rettungspunkt Nordkette" in shownTexts(it) }
        // The row keeps its binding in its tag, which gives direct access to the icon view the
        // resource image goes into.
        val icon = (row.tag as ResourceRowBinding).sdvResourceRowIcon
        // A separate creator binds new resources onto the row already on screen, the way a
        // recycled row is rebound.
        val rows = ResourceCategoryViewHolderCreator.Resource(activity)

        // A resource with a medium on the local server gives the row an image to lose on the next
        // bind.
        rows.bind(row, Resource(name = "Mit Bild", mediums = mutableListOf(Medium(null, local.server.baseUrl(), "media/resources/notruf-1.png"))))
        waitUntil { icon.hierarchy.hasImage() }
        // The rebind must clear the old image, and must leave no teaser text behind.
        rows.bind(row, Resource(name = "Ohne Bild"))
        assertEquals(listOf("Ohne Bild"), shownTexts(row))
        // Clearing the image is awaited, not asserted at once.
        waitUntil { !icon.hierarchy.hasImage() }
        // The teaser comes back only when the new resource has one.
        rows.bind(row, Resource(name = "Mit Teaser", teaser = "Neu"))
        assertEquals(listOf("Mit Teaser", "Neu"), shownTexts(row))
    }

    @Test
    fun headerDataSetOnAShownListComesAboveAllItsRows() {
        start()
        val categories = show(CategoryFragment())
        val categoryAdapter = categories.findViewById<RecyclerView>(R.id.recycler_view).adapter as CategoryAdapter
        // Each case replaces the previous header. A null subtitle shows only the title; a set one
        // shows below it, above the rows.
        for ((header, shown) in listOf(
            CategoryAdapter.HeaderData("Regionen", null) to listOf("Regionen", "Nordtirol", "Osttirol"),
            CategoryAdapter.HeaderData("Regionen", "Tirol") to listOf("Regionen", "Tirol", "Nordtirol", "Osttirol"),
            CategoryAdapter.HeaderData("Bezirke", "Tirol") to listOf("Bezirke", "Tirol", "Nordtirol", "Osttirol"),
        )) {
            categoryAdapter.setHeaderData(header)
            waitUntil(3_000) { shownTexts(categories) == shown }
        }

        val both = show(ResourceCategoryFragment())
        // The rows are read before the header is set, so the expected list is the header plus
        // those same rows.
        val rows = shownTexts(both)
        (both.findViewById<RecyclerView>(R.id.recycler_view).adapter as ResourceCategoryAdapter)
            .setHeaderData(ResourceCategoryAdapter.HeaderData("Alles", "Tirol"))
        waitUntil(3_000) { shownTexts(both) == listOf("Alles", "Tirol") + rows }

        // A layout given to the adapter at once shows with its header.
        val aboutUs = show(AboutUsFragment())
        // A new adapter given a layout with one empty line shows only that layout's title and
        // subtitle.
        aboutUs.findViewById<RecyclerView>(R.id.recycler_view).adapter =
            ContwiseNavigationAreaListAdapter(activity, DANavigationAreaLayout("Kontakt", "Tirol", arrayListOf(DANavigationAreaLine(arrayListOf()))))
        waitUntil(3_000) { shownTexts(aboutUs) == listOf("Kontakt", "Tirol") }
    }

    @Test
    fun eachScreenShowsItsStoredCopyWithinTheCacheAge() {
        start()
        // Constructor references, so each show() gets a fresh fragment.
        val screens = listOf(::CategoryFragment, ::StartFragment, ::AboutUsFragment, ::ResourceCategoryFragment)
        // Loading every screen online stores a copy and a fresh stamp for each request.
        val online = screens.map { shownTexts(show(it())) }
        local.server.setAvailable(false)
        local.server.clearRequests()
        // Offline, each screen must show the same texts from its stored copy.
        assertEquals(online, screens.map { shownTexts(show(it())) })
        // No request at all reaches the server, because every copy is still within its cache age.
        assertEquals(emptyList<Any>(), local.server.requests())
    }

    @Test
    fun eachScreenShowsItsErrorWhenTheServerFailsAndRetries() {
        // The server goes down before start(), so the home tab ends on its error button.
        local.server.setAvailable(false)
        start()
        for (fragment in listOf(CategoryFragment(), StartFragment(), AboutUsFragment(), ResourceCategoryFragment())) {
            activity.openFragment("library") { fragment }
            // The wait is on the error button instead of going through show(), which waits for the
            // list.
            waitUntil { fragment.view?.findViewById<View>(R.id.button_error)?.isShown == true }
            val screen = fragment.requireView()
            assertTrue(screen.findViewById<TextView>(R.id.textView_error).text.isNotBlank())
            // While the error shows, the list is hidden entirely, not just empty.
            assertEquals(View.GONE, screen.findViewById<View>(R.id.recycler_view).visibility)

            local.server.setAvailable(true)
            // The retry runs with the server up, so the list appears and the error button goes
            // away.
            screen.findViewById<Button>(R.id.button_error).performClick()
            waitUntil { screen.findViewById<View>(R.id.recycler_view).isShown }
            assertTrue(!screen.findViewById<View>(R.id.button_error).isShown)
            // Going offline again makes the next screen start from a failure.
            local.server.setAvailable(false)
        }
    }
}

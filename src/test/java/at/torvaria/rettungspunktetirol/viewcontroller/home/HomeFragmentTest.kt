/*
 * Tests the home tab of MainActivity against the local map server. It covers the feed's header and
 * tiles, pull-to-refresh, the login snackbar, the error and retry state, and a response that
 * arrives after the tab is gone. It also checks tile layout and what a tap on each kind of tile
 * opens. Most tests go through start(), which waits until the feed list holds more than one item,
 * and then find tiles by the texts shown in them. Server behaviour is steered through the rule:
 * requests are counted, availability is switched, or the server is stopped so a bare ServerSocket
 * on its port can hold a request unanswered.
 */
package at.torvaria.rettungspunktetirol.viewcontroller.home

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import at.torvaria.destinationapplibrary.view.imagepaging.ImagePageView
import at.torvaria.rettungspunktetirol.LocalServer
import at.torvaria.rettungspunktetirol.R
import at.torvaria.rettungspunktetirol.forgetEarlierSnackbars
import at.torvaria.rettungspunktetirol.frescoOnHeapMemory
import at.torvaria.rettungspunktetirol.pullToRefresh
import at.torvaria.rettungspunktetirol.repository.UserRepository
import at.torvaria.rettungspunktetirol.shownTexts
import at.torvaria.rettungspunktetirol.viewsIn
import at.torvaria.rettungspunktetirol.viewcontroller.MainActivity
import at.torvaria.rettungspunktetirol.viewcontroller.resource.RTResourceContentActivity
import at.torvaria.rettungspunktetirol.viewcontroller.resource.RTWebViewActivity
import at.torvaria.rettungspunktetirol.viewcontroller.rettungspunkt.RettungspunktContentFragment
import at.torvaria.rettungspunktetirol.viewcontroller.settings.SettingsActivity
import at.torvaria.rettungspunktetirol.waitUntil
import at.torvaria.rettungspunktetirol.webViewIn
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import mapserver.MapServer
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The home tab: the content feed, its header and what a tap on a tile opens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class HomeFragmentTest {
    /**
     * The map server runs for each test. Some tests stop it themselves so that a silent socket can
     * take its port.
     */
    @get:Rule
    val local = LocalServer()

    /**
     * The snackbar text shown when no login is stored; one test expects it and another expects it
     * absent.
     */
    private val loginHint = "Bitte melden Sie sich an, um die App zu nutzen."

    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // More than one adapter item marks the feed as delivered to the list; adapter!! relies on
        // the list having its adapter once setup() returns.
        waitUntil { list(activity).adapter!!.itemCount > 1 }
        return activity
    }

    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.recycler_view)

    /** The shown tile that carries [title]. */
    private fun tile(activity: Activity, title: String): View {
        val list = list(activity)
        // Searches only the list's current children, the rows laid out now, and shownTexts skips
        // hidden views; first throws if no such tile carries the title.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { title in shownTexts(it) }
    }

    /**
     * Counts only feed-endpoint requests in the server's log, so image or other requests do not
     * change the number.
     */
    private fun feedRequests() = local.server.requests().count { it.path == "/contentFeedProxy.php" }

    @Test
    fun homeTabShowsTheFeedWithTheUsersNameAndPullToRefreshReloadsIt() {
        // The credentials are stored before the activity starts, so the app finds a login at
        // launch; commit() writes at once rather than in the background.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString(UserRepository.PREF_KEY_USERNAME, "tester")
            .putString(UserRepository.PREF_KEY_PASSWORD, "geheim")
            .commit()
        val activity = start()
        val list = list(activity)

        // With a login, the third shown text is the user's name, after the header's two lines and
        // before the first tile's texts.
        assertEquals(
            listOf("Rettungspunkte Tirol", "Erfassen, ansehen, hochladen", "Tester, Max", "Rettungspunkt erfassen", "Foto"),
            shownTexts(list).take(5)
        )
        // Searches the whole window, so the snackbar is covered as well as the list.
        assertFalse(loginHint in shownTexts(activity.window.decorView))

        // The stored feed is fresh, yet the pull asks the server.
        local.server.clearRequests()
        // Clears the request log first, so the count afterwards holds only what the pull asked
        // for.
        val pull = activity.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
        // The helper performs the gesture and then calls the spinner's animation-end hook, where
        // the refresh listener gets called under Robolectric.
        pullToRefresh(pull)
        // The layout stops refreshing once the reload has finished; only then are the request
        // count and the reloaded name checked.
        waitUntil { !pull.isRefreshing }
        assertEquals(1, feedRequests())
        assertEquals("Tester, Max", shownTexts(list)[2])
    }

    @Test
    fun withoutALoginTheFeedShowsAndTheSnackbarOffersTheSettings() {
        // Drops the manager that all tests in the JVM share, so a snackbar left over from an
        // earlier test cannot queue ahead of this one.
        forgetEarlierSnackbars()
        val activity = start()
        val root = activity.window.decorView

        // The hint can appear after the feed, so it is waited for separately from start().
        waitUntil { loginHint in shownTexts(root) }
        assertEquals(
            listOf("Rettungspunkte Tirol", "Erfassen, ansehen, hochladen", "Rettungspunkt erfassen"),
            shownTexts(list(activity)).take(3)
        )
        // The snackbar's action button; its click must record a start of SettingsActivity.
        root.findViewById<Button>(com.google.android.material.R.id.snackbar_action).performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun whenTheServerFailsAndNothingIsStoredRetryLoadsTheFeed() {
        // With the server reporting failure and no feed stored, the tab shows its error state
        // instead of the list.
        local.server.setAvailable(false)
        // Built without start(), whose wait for list items would never end here.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val retry = activity.findViewById<Button>(R.id.button_error)

        waitUntil { retry.isShown }
        // The texts inside the indicator view: the error message, then the retry button's label.
        assertEquals(
            listOf("Die Daten konnten nicht geladen werden.", "Aktualisieren"),
            shownTexts(activity.findViewById(R.id.activityIndicator))
        )
        assertFalse(list(activity).isShown)

        local.server.setAvailable(true)
        // After the server is available again, retry reloads; the wait ends once the list is shown
        // and filled, and then the retry button must be hidden.
        retry.performClick()
        waitUntil { list(activity).isShown && list(activity).adapter!!.itemCount > 1 }
        assertFalse(retry.isShown)
        assertEquals("Rettungspunkte Tirol", shownTexts(list(activity)).first())
    }

    @Test
    fun whileTheFeedLoadsTheTabSaysSoAndAnAnswerAfterLeavingItIsDropped() {
        // Frees the port so a plain ServerSocket can accept the feed connection and never answer
        // it.
        local.server.stop()
        val crashes = mutableListOf<Throwable>()
        // Uncaught exceptions on the test thread are collected rather than thrown, so a crash from
        // the late answer becomes a failed assertion at the end.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        ServerSocket(MapServer.DEFAULT_PORT, 1, InetAddress.getByName("127.0.0.1")).use { silent ->
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // accept() blocks until the app's feed request connects, so the loading text is
            // checked while that request is open.
            silent.accept().use {
                assertEquals(listOf("Wird geladen …"), shownTexts(activity.findViewById(R.id.activityIndicator)))
                // Switching tabs removes the home fragment while its request is pending;
                // executePendingTransactions applies the switch at once. Closing the sockets
                // afterwards makes the request fail.
                activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_rettungspunkte
                activity.supportFragmentManager.executePendingTransactions()
            }
        }
        // The failed request answers the home tab that is gone.
        val end = System.currentTimeMillis() + 1000
        // A time-only condition keeps idling the main looper for about a second, so the failure's
        // hand-off to the main thread runs inside the test.
        waitUntil { System.currentTimeMillis() > end }
        // Restores default handling before asserting that nothing was recorded.
        Thread.currentThread().uncaughtExceptionHandler = null
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun linesOfOneTileSpanTheWidthLinesOfTwoShareItAndLogosShowInOneOrTwoColumns() {
        val activity = start()
        val single = tile(activity, "Rettungspunkt erfassen")
        val left = tile(activity, "Was ist ein Rettungspunkt?")
        val right = tile(activity, "Hinweise")
        fun titleSize(tile: View) = tile.findViewById<TextView>(R.id.textView_title).textSize

        // Two tiles on one line share their top and width, and the right one starts after the left
        // one ends.
        assertEquals(left.top, right.top)
        assertEquals(left.width, right.width)
        assertTrue(right.left > left.right)
        // A tile alone on its line is wider than two shared tiles together, and its title text
        // size in pixels is exactly double.
        assertTrue(single.width > 2 * left.width)
        assertEquals(2 * titleSize(left), titleSize(single))
        // The quick-guide tile shows exactly these two texts.
        assertEquals(listOf("Kurzanleitung", "Tour"), shownTexts(tile(activity, "Kurzanleitung")))

        fun logos(title: String): List<View> {
            // Each logo tile holds its own nested RecyclerView; its children are the logos laid
            // out now.
            val logoList = tile(activity, title).findViewById<RecyclerView>(R.id.logo_recyclerview)
            return (0 until logoList.childCount).map { logoList.getChildAt(it) }
        }
        // "linearVertical": one column.
        val partner = logos("Partner")
        // The same left edge and a growing top mean one column.
        assertEquals(2, partner.size)
        assertEquals(partner[0].left, partner[1].left)
        assertTrue(partner[1].top > partner[0].top)
        // No layout style: two columns.
        val supporters = logos("Unterstützt von")
        // The same top and a growing left mean two columns.
        assertEquals(2, supporters.size)
        assertEquals(supporters[0].top, supporters[1].top)
        assertTrue(supporters[1].left > supporters[0].left)

        // A logo tap opens its link in a browser: an ACTION_VIEW intent with the link as data.
        partner[1].performClick()
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(Uri.parse("http://127.0.0.1:8089/pages/notruf.html"), browser.data)

        // A tap while a list is laid out anew, before its rows have positions again, is ignored.
        (partner[1].parent as RecyclerView).adapter!!.notifyDataSetChanged()
        // The main looper is not idled between the notify and the click, so no layout pass gives
        // the rows their positions back.
        partner[1].performClick()
        list(activity).adapter!!.notifyDataSetChanged()
        right.performClick()
        // The logo's earlier intent was already taken, so null means neither tap after the notify
        // started anything.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun resourceTileOpensTheResourceScreenWithItsTextsImagePagerAndViewer() {
        // Must run before the activity starts, so the screen's image views use the heap-backed
        // pipeline; NATIVE graphics mode lets the images decode.
        frescoOnHeapMemory()
        val activity = start()
        tile(activity, "Was ist ein Rettungspunkt?").performClick()
        // The resource screen is built from the intent the tile tap recorded, so it gets the
        // extras the tile put in.
        val screen = Robolectric.buildActivity(RTResourceContentActivity::class.java, shadowOf(activity).nextStartedActivity)
            .setup().get()

        assertEquals("Was ist ein Rettungspunkt?", screen.supportActionBar!!.title)
        assertEquals("Was ist ein Rettungspunkt?", screen.findViewById<TextView>(R.id.resource_header).text.toString())
        val teaser = screen.findViewById<TextView>(R.id.resource_teaser).text as Spanned
        assertEquals("Ein Ort, an dem Rettungskräfte Sie finden.", teaser.toString())
        // The teaser is styled text and must hold at least one bold StyleSpan.
        assertTrue(teaser.getSpans(0, teaser.length, StyleSpan::class.java).any { it.style == Typeface.BOLD })
        // Compared after trim, so whitespace around the rendered description does not count.
        assertEquals(
            "Rettungspunkte sind beschilderte Orte mit einer Nummer. Wer die Nummer beim Notruf nennt, wird schneller gefunden.",
            screen.findViewById<TextView>(R.id.resource_description).text.toString().trim()
        )

        // One dot per image; the lit one follows the page.
        val pager = screen.findViewById<ViewPager>(R.id.viewPaper_image)
        // The dots are TextViews; the lit one is the only dot whose colour differs from
        // darker_gray.
        val dots = viewsIn(screen.findViewById(R.id.linearLayout_walkthrough_dots), TextView::class.java)
        val gray = screen.getColor(android.R.color.darker_gray)
        // single() fails unless exactly one dot is lit.
        fun litDot() = dots.indices.single { dots[it].currentTextColor != gray }
        assertEquals(2, pager.adapter!!.count)
        assertEquals(2, dots.size)
        assertEquals(0, litDot())
        pager.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        // Read anew after the page change, so the check sees the dot views the layout holds now.
        val litDots = viewsIn(screen.findViewById(R.id.linearLayout_walkthrough_dots), TextView::class.java)
        assertEquals(1, litDots.indices.single { litDots[it].currentTextColor != gray })

        // A tap on the page shows its image full screen.
        val image = Uri.parse("http://127.0.0.1:8089/media/resources/rettungspunkt-2.png")
        // The page is picked by its image URI among the pager's page views.
        val page = viewsIn(pager, ImagePageView::class.java).single { it.imageURI == image }
        page.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The latest dialog is the full-screen viewer opened by the tap.
        val viewer = ShadowDialog.getLatestDialog()
        assertTrue(viewer.isShowing)
        val shownImage = viewsIn(viewer.window!!.decorView, ImageView::class.java).single()
        // The image loads off the main thread; the loop idles the looper until the viewer has a
        // drawable.
        waitUntil { shownImage.drawable != null }
        val shown = (shownImage.drawable as BitmapDrawable).bitmap
        val file = BitmapFactory.decodeFile("stubs/server/data/media/resources/rettungspunkt-2.png")
        // The viewer shows the image at full size: its bitmap matches the width and height of the
        // file the stub server serves.
        assertEquals(file.width to file.height, shown.width to shown.height)

        // The viewer opens at once while its image is still on the way.
        viewer.dismiss()
        // Empties Fresco's caches, so the next tap has to fetch the image again.
        Fresco.getImagePipeline().clearCaches()
        local.server.stop()
        ServerSocket(MapServer.DEFAULT_PORT, 1, InetAddress.getByName("127.0.0.1")).use { silent ->
            val done = CountDownLatch(1)
            // Holds the image request unanswered for up to 10 s.
            val holder = thread { runCatching { silent.accept().use { done.await(10, TimeUnit.SECONDS) } } }
            // Tapped while the accepted connection gets no answer.
            page.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // A new viewer dialog must already show, and the holder still being alive proves the
            // image request is unanswered.
            assertTrue(ShadowDialog.getLatestDialog().let { it != viewer && it.isShowing })
            assertTrue(holder.isAlive)
            // Releases the holder, which closes its connection, before the ServerSocket closes.
            done.countDown()
        }
    }

    @Test
    fun linkTilesOpenTheWebScreenOrTheBrowserAndTheOtherTilesOpenNothingHere() {
        val activity = start()

        tile(activity, "Hinweise").performClick()
        // The web screen is built from the recorded intent; the shadow WebView reports the URL it
        // was asked to load.
        val web = Robolectric.buildActivity(RTWebViewActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("Hinweise", web.supportActionBar!!.title)
        assertEquals("http://127.0.0.1:8089/pages/hinweise.html", shadowOf(webViewIn(web.window.decorView)).lastLoadedUrl)

        tile(activity, "Notruf").performClick()
        // This tile leaves the app and opens the page in a browser.
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(Uri.parse("http://127.0.0.1:8089/pages/notruf.html"), browser.data)

        // The quick tour does nothing; the select processor opens map tiles only with a map link,
        // and the home tab gives it none.
        for (title in listOf("Kurzanleitung", "Rettungspunkt Nordkette", "Rettungspunkte Nordtirol", "Rettungspunkt suchen")) {
            tile(activity, title).performClick()
        }
        // Idles the looper so any work the taps posted runs before the check that no activity and
        // no dialog followed.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun cameraTileHandsThePhotoToTheNewRescuePointTab() {
        val activity = start()
        // The tile's tap opens a chooser dialog for the photo source.
        tile(activity, "Rettungspunkt erfassen").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = ShadowDialog.getLatestDialog()
        // The filter keeps only the two option labels, in the order shown.
        assertTrue(listOf("Kamera", "Galerie") == shownTexts(picker.window!!.decorView).filter { it == "Kamera" || it == "Galerie" })

        viewsIn(picker.window!!.decorView, Button::class.java).first { it.text == "Kamera" }.performClick()
        // Started for a result, which is why receiveResult can feed an answer back to the
        // activity.
        val camera = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // A capture without an output Uri answers with a bitmap in the "data" extra; this 64×48
        // bitmap is passed that way.
        val photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("data", photo))
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(picker.isShowing)
        // The photo moves the app to the create tab.
        assertEquals(R.id.navigation_create_rettungspunkt, activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId)
        val form = activity.supportFragmentManager.findFragmentById(R.id.container) as RettungspunktContentFragment
        // The form keeps a file for the camera image; decoding it must give back 64×48.
        val handed = BitmapFactory.decodeFile(form.imageFromCamera!!.path)
        assertEquals(64 to 48, handed.width to handed.height)
    }
}

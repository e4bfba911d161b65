/*
 * Tests the three web-view screens under Robolectric: DefaultWebViewActivity,
 * DefaultWebViewFragment hosted in MainActivity, and ContwiseMapWebViewActivity. Each test finds
 * the WebView with webViewIn and reads the loaded URL, history, clients and download listener from
 * its Robolectric shadow. download() and promptGeolocation() are shared checks that every screen
 * offering those features must pass. mapPage() starts the map activity from a fixed MAP_URL plus
 * given extras, and returns the URL it built, or throws if the extras name nothing to show.
 */
package at.torvaria.destinationapplibrary.viewcontroller.webview

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.GeolocationPermissions
import at.torvaria.baselibrary.extenstion.putExtra
import at.torvaria.rettungspunktetirol.viewcontroller.MainActivity
import at.torvaria.rettungspunktetirol.waitUntil
import at.torvaria.rettungspunktetirol.webViewIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "de")
class WebScreensTest {

    /**
     * The page is loaded by the default web screens and is also their first history entry.
     */
    private val page = "http://127.0.0.1:8089/pages/hinweise.html"

    /** Records what a geolocation prompt was answered with. */
    private class Answer : GeolocationPermissions.Callback {
        /**
         * Stays null until the page's prompt is answered, which is how the first prompt is shown
         * to go unanswered.
         */
        var given: Triple<String, Boolean, Boolean>? = null
        override fun invoke(origin: String, allow: Boolean, retain: Boolean) {
            given = Triple(origin, allow, retain)
        }
    }

    /** Asks [view]'s page for the position; the answer comes only once fine location is held. */
    private fun promptGeolocation(view: View, activity: android.app.Activity) {
        val chrome = shadowOf(webViewIn(view)).webChromeClient
        val first = Answer()
        // Without the permission, the prompt gets no answer; the activity requests fine location
        // instead.
        chrome.onGeolocationPermissionsShowPrompt("http://127.0.0.1:8089", first)
        assertNull(first.given)
        // The activity's last permission request must name fine location first.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])

        // The grant is made through the application's shadow, so every check after it sees the
        // permission held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val second = Answer()
        chrome.onGeolocationPermissionsShowPrompt("http://127.0.0.1:8089", second)
        // The answer allows the origin but does not retain it, so the page will prompt again next
        // time.
        assertEquals(Triple("http://127.0.0.1:8089", true, false), second.given)
    }

    /** A download the page starts goes to the system's download manager. */
    private fun download(view: View) {
        // The arguments are the URL, user agent, content disposition, mime type and content
        // length.
        shadowOf(webViewIn(view)).downloadListener
            .onDownloadStart("http://127.0.0.1:8089/pages/notruf.html", "agent", "attachment; filename=notruf.html", "text/html", 100)
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // An unfiltered query lists every download, so a count of one holds only because each test
        // calls download() once.
        manager.query(DownloadManager.Query()).use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("http://127.0.0.1:8089/pages/notruf.html", it.getString(it.getColumnIndexOrThrow(DownloadManager.COLUMN_URI)))
        }
    }

    @Test
    fun defaultWebViewActivityLoadsThePageGoesBackAndDownloads() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DefaultWebViewActivity::class.java)
            .putExtra(DefaultWebViewActivity.IntentParameter.LINK, page)
            .putExtra(DefaultWebViewActivity.IntentParameter.TOOLBAR_TITLE, "Hinweise")
        val activity = Robolectric.buildActivity(DefaultWebViewActivity::class.java, intent).setup().get()
        val web = shadowOf(webViewIn(activity.window.decorView))
        assertEquals("Hinweise", activity.supportActionBar!!.title)
        assertEquals(page, web.lastLoadedUrl)
        // The page runs its scripts, and a link tapped in it stays in the screen.
        val view = webViewIn(activity.window.decorView)
        // JavaScript and DOM storage must both be on for the page's scripts.
        assertTrue(view.settings.javaScriptEnabled && view.settings.domStorageEnabled)
        // False tells the WebView to load the link itself rather than hand it elsewhere.
        assertFalse(web.webViewClient.shouldOverrideUrlLoading(view, "http://127.0.0.1:8089/pages/notruf.html"))

        download(activity.window.decorView)
        promptGeolocation(activity.window.decorView, activity)

        // A link followed in the page: up and back go back in the page history before closing.
        web.pushEntryToHistory(page)
        web.pushEntryToHistory("http://127.0.0.1:8089/pages/notruf.html")
        // Up moves back one page in the history instead of closing the activity.
        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertEquals(1, web.goBackInvocations)
        assertFalse(activity.isFinishing)
        // After that goBack the history sits on its first entry, so back now finishes the
        // activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun defaultWebViewFragmentLoadsGoesBackDownloadsAndAnswersTheGeolocationPrompt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = DefaultWebViewFragment()
        activity.openFragment("web") { fragment }
        // The fragment's web view exists only once its view has been created, so loadUrl has to
        // wait for that.
        waitUntil { fragment.view != null }
        fragment.loadUrl(page)
        val web = shadowOf(webViewIn(fragment.requireView()))
        assertEquals(page, web.lastLoadedUrl)

        web.pushEntryToHistory(page)
        // With a single history entry there is nowhere to go back to; a second entry makes going
        // back possible.
        assertFalse(fragment.canGoBack())
        web.pushEntryToHistory("http://127.0.0.1:8089/pages/notruf.html")
        assertTrue(fragment.canGoBack())
        fragment.goBack()
        assertEquals(1, web.goBackInvocations)

        download(fragment.requireView())
        promptGeolocation(fragment.requireView(), activity)
    }

    private fun mapPage(extras: Intent.() -> Unit): String {
        // MAP_URL is always set; the lambda adds the extras that choose which page to load.
        val intent = Intent(RuntimeEnvironment.getApplication(), ContwiseMapWebViewActivity::class.java)
            .putExtra(ContwiseMapWebViewActivity.IntentParameter.MAP_URL, "http://127.0.0.1:8089/map/default/locale/")
            .apply(extras)
        val activity = Robolectric.buildActivity(ContwiseMapWebViewActivity::class.java, intent).setup().get()
        return shadowOf(webViewIn(activity.window.decorView)).lastLoadedUrl
    }

    @Test
    fun mapWebViewBuildsItsPageFromTheExtras() {
        // The resource wins over the category; a parameter map replaces the default query.
        val detail = mapPage {
            // The resource id wins over the category id, and the PARAMETER map replaces the whole
            // default query.
            putExtra(ContwiseMapWebViewActivity.IntentParameter.RESOURCE_ID, 102L)
            putExtra(ContwiseMapWebViewActivity.IntentParameter.CATEGORY_ID, 11L)
            putExtra(ContwiseMapWebViewActivity.IntentParameter.PARAMETER, mapOf<String, Any>("showMap" to true))
        }
        assertEquals("http://127.0.0.1:8089/map/detail/de/-1/102?showMap=true", detail)

        val search = mapPage {
            // The space is encoded as %20. SHOW_MAP changes only showMap, and the other default
            // parameters stay.
            putExtra(ContwiseMapWebViewActivity.IntentParameter.SEARCH_TEXT, "Achen see")
            putExtra(ContwiseMapWebViewActivity.IntentParameter.SHOW_MAP, true)
        }
        assertEquals(
            "http://127.0.0.1:8089/map/search/de/-1/-1/false/-1/-1/Achen%20see//?showMap=true&showMapTopControls=false&cookiesAlreadyExternalConfirmed=true",
            search
        )

        // Without a resource, category or search text there is no page to show.
        assertThrows(IllegalArgumentException::class.java) { mapPage {} }
    }

    @Test
    fun mapWebViewAnswersTheGeolocationPromptOnceFineLocationIsHeld() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ContwiseMapWebViewActivity::class.java)
            .putExtra(ContwiseMapWebViewActivity.IntentParameter.MAP_URL, "http://127.0.0.1:8089/map/default/locale/")
            .putExtra(ContwiseMapWebViewActivity.IntentParameter.CATEGORY_ID, 11L)
        // The category id alone is enough for the map screen to open, so the prompt can be checked
        // on it.
        val activity = Robolectric.buildActivity(ContwiseMapWebViewActivity::class.java, intent).setup().get()
        promptGeolocation(activity.window.decorView, activity)
    }
}

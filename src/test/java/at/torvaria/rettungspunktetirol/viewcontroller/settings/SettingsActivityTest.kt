/*
 * Robolectric tests of the login check on the settings screen and of the authentication API's
 * interceptor, each run against the LocalServer rule's server, whose recorded requests the tests
 * read and clear. The settings tests open the screen from the main activity's toolbar and fill the
 * username and password rows through their edit dialogs. They then tap the check row, read the
 * dialog message, and look at the stored token, the requests and the logs. The interceptor test
 * takes the API service from the application's Kodein container and calls it directly.
 */
package at.torvaria.rettungspunktetirol.viewcontroller.settings

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import at.torvaria.rettungspunktetirol.LocalServer
import at.torvaria.rettungspunktetirol.R
import at.torvaria.rettungspunktetirol.dao.ContwiseConfigurationDao
import at.torvaria.rettungspunktetirol.dao.util.AppDatabase
import at.torvaria.rettungspunktetirol.shownTexts
import at.torvaria.rettungspunktetirol.viewcontroller.MainActivity
import at.torvaria.rettungspunktetirol.waitUntil
import com.google.gson.Gson
import at.torvaria.rettungspunktetirol.repository.api.AuthenticationApiService
import com.github.salomonbrys.kodein.KodeinAware
import com.github.salomonbrys.kodein.instance
import mapserver.MapServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @get:Rule
    val local = LocalServer()

    /**
     * Robolectric only records the Intent that the menu click starts, so that same Intent is used
     * here to build SettingsActivity by hand.
     */
    private fun openSettings(): SettingsActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).clickMenuItem(R.id.toolbar_settings)
        val intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
    }

    /** Taps the preference row that shows [title]. */
    private fun tapRow(activity: SettingsActivity, title: String) {
        var view: View = findText(activity.window.decorView, title)!!
        // Climbs from the matching text to the row that is a direct child of the RecyclerView,
        // since that row takes the click and its label does not; a title outside the list ends in
        // an exception.
        while (view.parent !is RecyclerView) view = view.parent as View
        view.performClick()
        // Idles the main looper so the click's dialogs and preference writes are done before the
        // caller looks.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first search, in child order, for a TextView whose whole text equals the string; it
     * gives the first match or null, and on null tapRow's !! throws.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    /** Types [text] into the edit dialog of the preference row [title] and confirms. */
    private fun enter(activity: SettingsActivity, title: String, text: String) {
        tapRow(activity, title)
        // Tapping an edit row must open an AlertDialog with an EditText under android.R.id.edit,
        // or the cast or the !! throws.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(android.R.id.edit)!!.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Null when there is no dialog or the latest one is no longer showing, so a dismissed message
     * cannot satisfy a later check.
     */
    private fun latestMessage(): String? =
        (ShadowDialog.getLatestDialog() as? Dialog)?.takeIf { it.isShowing }
            ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun loginWithTheEnteredCredentialsStoresTokenAndUser() {
        val activity = openSettings()
        assertTrue(shownTexts(activity.window.decorView).containsAll(listOf("Benutzername: bitte eingeben", "Passwort: bitte eingeben")))
        tapRow(activity, "Anmeldedaten prüfen")
        // Checked straight after the tap, without waitUntil, so with no credentials entered the
        // message must already show once the main looper is idle.
        assertEquals("Benutzername oder Passwort ungültig.", latestMessage())

        enter(activity, "Benutzername", "tester")
        enter(activity, "Passwort", "geheim")
        // The password summary is masked: "geheim" shows as ******.
        assertTrue(shownTexts(activity.window.decorView).containsAll(listOf("Benutzername: tester", "Passwort: ******")))
        // Cleared so that the request list checked below holds only the calls made by the login
        // check.
        local.server.clearRequests()
        tapRow(activity, "Anmeldedaten prüfen")
        // Polled because the login answer arrives asynchronously.
        waitUntil { latestMessage() == "Anmeldung erfolgreich." }

        val jwt = PreferenceManager.getDefaultSharedPreferences(activity).getString("jwt", null)!!
        // The login call comes first, then the meta info call, which must carry the token that the
        // login just stored.
        assertEquals(listOf("/web/internal/login/maps-user", "/api/meta/info"), local.server.requests().map { it.path() })
        assertEquals("Bearer $jwt", local.server.requests()[1].header("Authorization"))
        // The logged-in user is saved in the database and read back here through the configuration
        // DAO.
        assertEquals("Tester, Max", ContwiseConfigurationDao(AppDatabase.singleton().configurationDao(), Gson()).loadUser().currentFullName)
    }

    @Test
    fun wrongPasswordShowsTheErrorAndLogsTheAttempt() {
        val activity = openSettings()
        enter(activity, "Benutzername", "tester")
        enter(activity, "Passwort", "falsch")
        tapRow(activity, "Anmeldedaten prüfen")
        waitUntil { latestMessage() == "Benutzername oder Passwort ungültig." }
        // A failed login leaves no token in the preferences.
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("jwt", null))
        assertTrue(ShadowLog.getLogsForTag("Sentry").any { it.msg == "event: Loginversuch fehlgeschlagen. Benutzername: tester" })
    }

    @Test
    fun interceptorSendsTheAppHeadersAndLogsInAgainOnce() {
        val app = RuntimeEnvironment.getApplication()
        val api = (app as KodeinAware).kodein.instance<AuthenticationApiService>()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)

        // without stored credentials the 401 goes back to the caller
        assertEquals(401, api.authenticate(MapServer.API_KEY).execute().code())
        assertEquals(listOf("/api/meta/info"), local.server.requests().map { it.path() })

        // an invalid token: log in with the stored credentials, store the new token, repeat
        prefs.edit().putString("jwt", "abgelaufen").putString("username", "tester").putString("password", "geheim").apply()
        // The user comes back after the interceptor has logged in again as tester/geheim and
        // repeated the call.
        assertEquals("Max", api.authenticate(MapServer.API_KEY).execute().body()!!.firstname)
        val jwt = prefs.getString("jwt", null)
        // The last request is the repeated call, which carries the new token and the app headers.
        val repeated = local.server.requests().last()
        assertEquals(listOf("Bearer $jwt", "YOUR_APP_ID", "Rettungspunkte", "1.0", "Android"),
            listOf("Authorization", "appId", "appName", "appVersion", "osType").map { repeated.header(it) })

        // a 403 that a new token does not cure is repeated once only
        local.server.clearRequests()
        // The wrong key gets 403 again even with a new token. The paths show one try, one login
        // and one repeat, and then the second 403 reaches the caller.
        assertEquals(403, api.authenticate("falscher-key").execute().code())
        assertEquals(listOf("/api/meta/info", "/web/internal/login/maps-user", "/api/meta/info"), local.server.requests().map { it.path() })
    }
}

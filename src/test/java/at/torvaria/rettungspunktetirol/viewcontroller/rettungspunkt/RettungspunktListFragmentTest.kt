/*
 * Drives the rescue-point list screen of MainActivity under Robolectric, with a LocalServer rule
 * answering the upload calls. Each test first stores points through the repository, then opens the
 * list with openList and acts on rows that it finds by their shown texts. Dialogs are read and
 * confirmed through ShadowDialog, and the main looper is idled after each click whose effect is
 * posted. The upload tests log in by storing a user and credentials. They then check both the
 * requests the local server recorded and the workflow status of the stored points.
 */
package at.torvaria.rettungspunktetirol.viewcontroller.rettungspunkt

import android.app.Dialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import at.torvaria.baselibrary.dao.model.map.Position
import at.torvaria.rettungspunktetirol.LocalServer
import at.torvaria.rettungspunktetirol.R
import at.torvaria.rettungspunktetirol.dao.ContwiseConfigurationDao
import at.torvaria.rettungspunktetirol.dao.RettungspunktRepository
import at.torvaria.rettungspunktetirol.dao.model.rettungspunkt.Rettungspunkt
import at.torvaria.rettungspunktetirol.dao.model.user.User
import at.torvaria.rettungspunktetirol.dao.util.AppDatabase
import at.torvaria.rettungspunktetirol.shownTexts
import at.torvaria.rettungspunktetirol.viewcontroller.MainActivity
import at.torvaria.rettungspunktetirol.waitUntil
import com.google.gson.Gson
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.Assert.assertArrayEquals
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

@RunWith(RobolectricTestRunner::class)
class RettungspunktListFragmentTest {
    /**
     * JUnit applies the rule around each test. Its server records the uploaded media, resources,
     * geo objects and requests, which the upload tests read back.
     */
    @get:Rule
    val local = LocalServer()

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Points are written and read through the database singleton, and the list shows exactly these
     * rows.
     */
    private val points = RettungspunktRepository(AppDatabase.singleton().rettungspunktDao())

    /**
     * One fixed timestamp serves as both the edit date and the creation date, so a row's date text
     * can be compared with this value formatted.
     */
    private val changed = Date(1_700_000_000_000)

    /**
     * Saves a point named "Punkt <qr>" at a fixed position with the shared date. The id returned
     * by saveOrUpdate is set on the point, so later findByIds calls can find it. The status
     * defaults to new, which is the only status the default list shows.
     */
    private fun point(qr: String, comment: String?, status: Int = Rettungspunkt.WORKFLOW_STATUS_NEW, images: List<Uri> = listOf()) =
        Rettungspunkt(name = "Punkt $qr", position = Position(47.26, 11.39), workflowStatus = status, qrCode = qr,
            editDate = changed, creationDate = changed, comment = comment, images = images)
            .also { it.id = points.saveOrUpdate(it) }

    /**
     * Writes the bytes to a file in the app's files directory and returns its file Uri, so an
     * upload reads a real photo from disk.
     */
    private fun photo(name: String, bytes: ByteArray): Uri =
        Uri.fromFile(File(context.filesDir, name).apply { writeBytes(bytes) })

    /**
     * Starts MainActivity and taps the rescue-point navigation item. It idles the looper so the
     * fragment change runs, then waits until the recycler view is shown. It returns both values
     * because tests need the activity's buttons as well as the list's rows.
     */
    private fun openList(): Pair<MainActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.navigation_rettungspunkte).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.rettungspunkt_list_recycler_view)
        waitUntil { list.isShown }
        return activity to list
    }

    /**
     * Only rows that are currently laid out as children are searched. If no row shows the name,
     * first throws NoSuchElementException.
     */
    private fun row(list: RecyclerView, name: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { name in shownTexts(it) }

    /**
     * Presses the positive button of the newest dialog; the cast fails if that dialog is not an
     * AppCompat AlertDialog. Idling the looper then runs the work the confirmation posted.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Collects the text of every TextView below the view in depth-first order and does not check
     * visibility.
     */
    private fun allTexts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { allTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun prefs() = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Returns the message of the newest dialog only while it is showing, and null otherwise. A
     * dismissed dialog therefore never satisfies a wait on a message.
     */
    private fun latestMessage(): String? =
        (ShadowDialog.getLatestDialog() as? Dialog)?.takeIf { it.isShowing }
            ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** What a login in the settings leaves, but the token: the interceptor gets one on the first 401. */
    private fun logIn() {
        // Stores the user whose id and names reappear in the uploaded fields as userId and author.
        ContwiseConfigurationDao(AppDatabase.singleton().configurationDao(), Gson())
            .saveUser(User("Max", "Tester", "max.tester@example.org", 4711))
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // an upload started right after this sees the credentials.
        prefs().edit()
            .putString("username", "tester").putString("password", "geheim").apply()
    }

    @Test
    fun listShowsNewPointsOpensOneAndDeletesTheSelected() {
        // Three points are stored and one of them is already uploaded. The default list shows only
        // new points, which is why two rows are expected.
        point("Q1", "Beim Brunnen")
        val second = point("Q2", "Am Waldrand")
        point("Q3", "Schon oben", Rettungspunkt.WORKFLOW_STATUS_UPLOADED)
        val (activity, list) = openList()

        waitUntil { list.childCount == 2 }
        // A row shows the name, the comment, the label for status new, and the edit date formatted
        // as day.month.year hours:minutes.
        assertEquals(listOf("Punkt Q1", "Beim Brunnen", "Neu", SimpleDateFormat("dd.MM.yyyy HH:mm").format(changed)),
            shownTexts(row(list, "Punkt Q1")))

        // Q2 is selected through its checkbox. Discard asks for confirmation before anything is
        // deleted.
        row(list, "Punkt Q2").findViewById<CheckBox>(R.id.chkBox_selectedRettungspunkt).performClick()
        activity.findViewById<View>(R.id.btn_discard).performClick()
        assertEquals("Möchten Sie die ausgewählten Rettungspunkte wirklich löschen?", latestMessage())
        confirm()
        // The wait covers both the adapter and the database, because the row and the stored point
        // may be removed at different times.
        waitUntil { list.adapter!!.itemCount == 1 && points.findByIds(listOf(second.id)).isEmpty() }

        // A tap while the list is laid out anew is ignored.
        list.adapter!!.notifyDataSetChanged()
        // The tap and the checkbox toggle happen before the looper has run the new layout, so the
        // screen must still show the list fragment.
        row(list, "Punkt Q1").performClick()
        row(list, "Punkt Q1").findViewById<CheckBox>(R.id.chkBox_selectedRettungspunkt).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is RettungspunktListFragment)

        // Once the layout has run, the same tap opens the content fragment, which shows the
        // point's comment.
        row(list, "Punkt Q1").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is RettungspunktContentFragment)
        assertTrue("Beim Brunnen" in shownTexts(activity.window.decorView))
    }

    @Test
    fun showAllPreferenceListsEveryPointAndTheButtonsNeedASelection() {
        point("Q1", "Beim Brunnen")
        point("Q3", "Schon oben", Rettungspunkt.WORKFLOW_STATUS_UPLOADED)
        // With showAllRettungspunkte set, uploaded points are listed as well, labelled with their
        // status.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("showAllRettungspunkte", true).apply()
        val (activity, list) = openList()
        waitUntil { list.childCount == 2 }
        assertTrue("Hochgeladen" in shownTexts(row(list, "Punkt Q3")))

        // Nothing is selected, so neither discard nor save opens a dialog, and both points stay
        // stored.
        activity.findViewById<View>(R.id.btn_discard).performClick()
        activity.findViewById<View>(R.id.btn_save).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(2, points.findAll().size)
    }

    @Test
    fun uploadSendsPhotosPointAndGeoObjectAndMarksThePoints() {
        logIn()
        // The first photo is 20,000 bytes of a repeating pattern, and the second is its first 100
        // bytes. This lets the test tell the two uploaded contents apart.
        val jpeg = ByteArray(20_000) { (it % 251).toByte() }
        val first = point("Q1", "Beim Brunnen", images = listOf(photo("a.jpg", jpeg), photo("b.jpg", jpeg.copyOf(100))))
        val second = point("Q2", "Am Waldrand")
        val (activity, list) = openList()
        waitUntil { list.childCount == 2 }

        // Select all, then save, uploads both points after the confirmation.
        activity.findViewById<View>(R.id.selectAllButton).performClick()
        activity.findViewById<View>(R.id.btn_save).performClick()
        assertEquals("Möchten Sie die ausgewählten Rettungspunkte hochladen?", latestMessage())
        confirm()
        // The dialog shown right after confirming is the progress dialog. Its texts are read after
        // the upload ends.
        val progress = ShadowDialog.getLatestDialog()
        // A request bundle id is stored when the upload starts. Every Edit.action request must
        // carry it in a header, and it is removed when the upload finishes.
        val bundleId = prefs().getString("requestBundleId", null)!!
        // The screen is kept on during the upload, and the flag is cleared afterwards.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)

        waitUntil { latestMessage() == "Die Rettungspunkte wurden erfolgreich hochgeladen." }
        // The progress text reached the second of the two photos.
        assertTrue(allTexts(progress.window!!.decorView).any { "Bild 2 von 2" in it })
        // Uploaded points drop out of the default list.
        assertEquals(0, list.adapter!!.itemCount)
        assertNull(prefs().getString("requestBundleId", null))
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val stored = points.findByIds(listOf(first.id, second.id))
        val resources = local.server.uploadedResources()
        // Each stored point keeps the server id of the resource created for it, in the same order.
        assertEquals(resources.map { it.id }, stored.map { it.serverId })
        assertTrue(stored.all { it.workflowStatus == Rettungspunkt.WORKFLOW_STATUS_UPLOADED })

        // what arrived: the photos as multipart, the point with their ids and addresses, its geo object
        val media = local.server.uploadedMedia()
        // The first photo arrives byte for byte and is named after the point's QR code with a
        // running index.
        assertArrayEquals(jpeg, media[0].content())
        assertEquals(listOf("Rettungspunkt: Q1_1.jpg", "image/jpeg"), listOf(media[0].fileName, media[0].contentType))
        // The second photo's form fields carry its name, its foreign id, the point's coordinates
        // and an author built from the stored user.
        assertEquals(mapOf("name" to "Rettungspunkt: Q1_2.jpg", "foreignId" to "Rettungspunkt: Q1_2", "position.lat" to "47.26",
            "position.lng" to "11.39", "author" to "Tester, Max"), media[1].fields.filterKeys { it in setOf("name", "foreignId", "position.lat", "position.lng", "author") })
        // The resource name joins the comment with "Rettungspunkt: <qr>". The coordinates take the
        // form "lat,lng", and the linked medium ids refer to the uploaded photos by index.
        val fields = resources[0].fields
        assertEquals(listOf("Beim Brunnen Rettungspunkt: Q1", "47.26,11.39", "Q1", "4711", "${media[1].id}"),
            listOf(fields["name"], fields["metadata.coordinates"], fields["metadata.number"], fields["userId"], fields["linkedMediumIds[1]"]))
        // A picture field holds the server's base URL followed by "media/" and the medium's src.
        assertEquals("${local.server.baseUrl()}media/${media[0].src}", fields["metadata.picture1"])
        // Each resource gets one geo object, linked to it through resourceId.
        assertEquals(resources.map { "${it.id}" }, local.server.uploadedGeoObjects().map { it.fields["resourceId"] })
        // The outer ring lists the point with x as longitude and y as latitude.
        assertEquals("[{x: 11.39, y: 47.26}]", local.server.uploadedGeoObjects()[0].fields["outerRing"])
        assertTrue(local.server.requests().filter { it.path().endsWith("Edit.action") }.all { it.header("requestBundleId") == bundleId })
    }

    @Test
    fun uploadShowsTheErrorWithoutLoginAndWhenAPhotoFails() {
        // The first point refers to a file that was never written, so its photo cannot be
        // uploaded.
        val broken = point("Q1", "Foto fehlt", images = listOf(Uri.fromFile(File(context.filesDir, "missing.jpg"))))
        val good = point("Q2", null)
        val (activity, list) = openList()
        waitUntil { list.childCount == 2 }
        activity.findViewById<View>(R.id.selectAllButton).performClick()

        // Without logIn no credentials exist, so the upload stops with a login message before any
        // Edit.action request is sent.
        activity.findViewById<View>(R.id.btn_save).performClick()
        confirm()
        waitUntil { latestMessage() == "Bitte melden Sie sich an, um Rettungspunkte hochzuladen." }
        assertTrue(local.server.requests().none { it.path().endsWith("Edit.action") })

        // After logging in, Q1 fails on its photo and Q2 goes through.
        logIn()
        activity.findViewById<View>(R.id.btn_save).performClick()
        confirm()
        waitUntil { latestMessage() == "Es konnten nicht alle Rettungspunkte erfolgreich hochgeladen werden." }
        // Without a comment the name is the number alone.
        assertEquals(listOf("Rettungspunkt: Q2"), local.server.uploadedResources().map { it.fields["name"] })
        // Only the point that went through is marked uploaded; the broken one stays new.
        assertEquals(listOf(Rettungspunkt.WORKFLOW_STATUS_NEW, Rettungspunkt.WORKFLOW_STATUS_UPLOADED),
            points.findByIds(listOf(broken.id, good.id)).map { it.workflowStatus })
        // The bundle id and the keep-screen-on flag are cleared even when part of the upload
        // failed.
        assertNull(prefs().getString("requestBundleId", null))
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}

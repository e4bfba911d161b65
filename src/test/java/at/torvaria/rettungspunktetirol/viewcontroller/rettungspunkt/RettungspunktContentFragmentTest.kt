/*
 * Tests the form for a new or edited rescue point in MainActivity's create tab. It covers the
 * fields, photo slots, position from the map screen, saving to the app database, discarding, the
 * draft kept across tab changes and editing a listed point. Each test keeps its ActivityController
 * in controller, so a test can recreate the activity. The activity and rows getters read the
 * current state on every access, rows querying all rescue points from AppDatabase. Dialogs are
 * caught through ShadowDialog and clicked through their AlertDialog buttons. The map and gallery
 * screens are never launched; their answers are fed back with receiveResult.
 */
package at.torvaria.rettungspunktetirol.viewcontroller.rettungspunkt

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.ExifInterface
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import at.torvaria.baselibrary.dao.model.map.Position
import at.torvaria.rettungspunktetirol.R
import at.torvaria.rettungspunktetirol.dao.model.rettungspunkt.Rettungspunkt
import at.torvaria.rettungspunktetirol.dao.util.AppDatabase
import at.torvaria.rettungspunktetirol.view.ImagePickerElementData
import at.torvaria.rettungspunktetirol.view.MultiImagePicker
import at.torvaria.rettungspunktetirol.viewcontroller.MainActivity
import at.torvaria.rettungspunktetirol.waitUntil
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mapbox.mapboxsdk.geometry.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.text.SimpleDateFormat

/** The new-rescue-point tab: form, photos, position, save, discard, draft and editing a listed point. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RettungspunktContentFragmentTest {

    /**
     * Set by startOnCreateTab or by the edit test before anything reads activity.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    /**
     * Queries the database on each access, so waits such as rows.size == 2 see rows written later
     * from other threads.
     */
    private val rows get() = AppDatabase.singleton().rettungspunktDao().findAll()

    private fun openTab(item: Int) {
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = item
        // Idling runs the fragment switch that selecting the item starts.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun startOnCreateTab() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // READ_PHONE_STATE is granted before the tab opens; the edit test grants it again before
        // saving a new point.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        openTab(R.id.navigation_create_rettungspunkt)
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id)
    private fun picker() = activity.findViewById<MultiImagePicker>(R.id.imageContainerLayout)

    /** Runs [action] and waits for the dialog it shows. */
    private fun dialogOf(action: () -> Unit): Dialog {
        // Remembers the previous latest dialog, so the wait ends only for a different one that is
        // showing; two saves in a row would otherwise return the first save's dialog.
        val before = ShadowDialog.getLatestDialog()
        action()
        waitUntil { ShadowDialog.getLatestDialog().let { it != before && it.isShowing } }
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Assumes an appcompat AlertDialog; idling lets the button's handler and anything it posts run
     * before the next check.
     */
    private fun click(dialog: Dialog, button: Int) {
        (dialog as AlertDialog).getButton(button).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun message(dialog: Dialog) = dialog.findViewById<TextView>(android.R.id.message).text.toString()

    /** As the map screen answers the form's map button. */
    private fun setPosition(lat: Double, lng: Double) {
        text(R.id.btn_openMap_rettungspunkt).performClick()
        // The map button must start RettungspunktMapActivity; its answer is a one-element list of
        // LatLng under "RETTUNGSPUNKT_LOCATION".
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(RettungspunktMapActivity::class.java.name, intent.component!!.className)
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("RETTUNGSPUNKT_LOCATION", arrayListOf(LatLng(lat, lng))))
    }

    /**
     * Picks an image for [slot] through the picker dialog's gallery button; [meanwhile] runs while
     * the picked image is processed.
     */
    private fun pickImage(slot: ImagePickerElementData, picked: Uri? = null, meanwhile: () -> Unit = {}) {
        // Writes a 400×300 red PNG into the cache directory; with picked null, its file Uri is the
        // gallery's answer.
        val image = File(activity.cacheDir, "gallery.png")
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            .compress(Bitmap.CompressFormat.PNG, 100, image.outputStream())
        val dialog = dialogOf { slot.addBtn.performClick() }
        val found = ArrayList<View>()
        // The gallery button is found by the label from R.string.galleryImagePicker; single()
        // fails if the dialog shows it zero times or more than once.
        dialog.window!!.decorView.findViewsWithText(found, activity.getString(R.string.galleryImagePicker), View.FIND_VIEWS_WITH_TEXT)
        found.single().performClick()
        // The activity the gallery button started gets the image Uri back as the result's data.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, Activity.RESULT_OK, Intent().setData(picked ?: Uri.fromFile(image)))
        // meanwhile runs right after the result and before the wait, so it acts while the image is
        // still being processed.
        meanwhile()
        // Processing counts as done once the slot holds a thumbnail Uri.
        waitUntil { slot.selectedUriThumbnail != null }
    }

    @Test
    fun newPointIsEnteredSavedAndTheListOffered() {
        startOnCreateTab()
        text(R.id.rettungspunkt_date_text).performClick()
        val datePicker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months count from zero, so 4 is May, shown as 17.05.2024.
        datePicker.updateDate(2024, 4, 17)
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        text(R.id.qrCodeText).text = "RP-4711"
        text(R.id.commentText).text = "Forstweg Ost"
        pickImage(picker().elements[0])
        setPosition(47.269212, 11.392771)
        assertEquals("17.05.2024", text(R.id.rettungspunkt_date_text).text.toString())
        // The position is shown to five decimals: 47.269212 becomes 47.26921 and 11.392771 becomes
        // 11.39277.
        assertEquals("47.26921, 11.39277", text(R.id.rettungspunkt_location_text).text.toString())

        // Saving shows a dialog; the row is read while that dialog is still open.
        val saved = dialogOf { text(R.id.saveBtn).performClick() }
        val row = rows.single()
        // The database keeps the full precision that the label rounds.
        assertEquals(listOf("RP-4711", "Forstweg Ost", "17.05.2024", 47.269212, 11.392771),
            listOf(row.qrCode, row.comment, SimpleDateFormat("dd.MM.yyyy").format(row.creationDate), row.position!!.lat, row.position!!.lng))
        val photo = File(row.images.single().path!!)
        // The saved photo is a copy in the app's external pictures directory under "camera".
        assertEquals(File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera"), photo.parentFile)
        // The thumbnail lies beside the photo with a "t-" prefix.
        val thumbnail = BitmapFactory.decodeFile(File(photo.parentFile, "t-" + photo.name).path)
        // The 400 px wide original stays 400 wide, and the thumbnail is half on each side: 400×300
        // becomes 200×150.
        assertEquals(listOf(400, 200, 150), listOf(BitmapFactory.decodeFile(photo.path).width, thumbnail.width, thumbnail.height))
        // the form is empty again for the next point
        assertEquals(listOf("", "", activity.getString(R.string.noPointSet)),
            listOf(text(R.id.qrCodeText).text.toString(), text(R.id.commentText).text.toString(), text(R.id.rettungspunkt_location_text).text.toString()))
        // After saving, a single empty slot is left.
        assertEquals(listOf(null), picker().elements.map { it.selectedUri })

        // The positive button accepts the offer and opens the list tab.
        click(saved, DialogInterface.BUTTON_POSITIVE)
        assertEquals(R.id.navigation_rettungspunkte, activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is RettungspunktListFragment)
    }

    @Test
    fun saveNeedsAPositionAndEachClearedFormIsANewPoint() {
        startOnCreateTab()
        // Saving with no position shows an error dialog with the location-required message and
        // writes no row.
        val error = dialogOf { text(R.id.saveBtn).performClick() }
        assertEquals(activity.getString(R.string.rettungspunktLocationRequired), message(error))
        click(error, DialogInterface.BUTTON_POSITIVE)
        assertTrue(rows.isEmpty())

        text(R.id.qrCodeText).text = "RP-1"
        setPosition(47.1, 11.2)
        // The negative button closes the save dialog without going to the list, unlike the first
        // test.
        click(dialogOf { text(R.id.saveBtn).performClick() }, DialogInterface.BUTTON_NEGATIVE)
        // Discarding the cleared form deletes nothing; the next point is a row of its own.
        click(dialogOf { text(R.id.discardBtn).performClick() }, DialogInterface.BUTTON_POSITIVE)
        text(R.id.qrCodeText).text = "RP-2"
        setPosition(47.3, 11.4)
        click(dialogOf { text(R.id.saveBtn).performClick() }, DialogInterface.BUTTON_NEGATIVE)
        // The second save can land later, so the count is waited for.
        waitUntil { rows.size == 2 }
        // Sorting by id puts the rows in insert order.
        assertEquals(listOf("RP-1" to 47.1, "RP-2" to 47.3), rows.sortedBy { it.id }.map { it.qrCode to it.position!!.lat })
    }

    @Test
    fun photosAreCappedAtThreeRemovedAndKeptOverRecreation() {
        startOnCreateTab()
        // Each pick goes to the last slot, which after each earlier pick is the empty one.
        repeat(3) { pickImage(picker().elements.last()) }
        val picked = picker().elements.map { it.selectedUri!! }
        // After three photos no empty slot is appended.
        assertEquals(3, picked.size) // no empty slot beyond three
        assertTrue(picked.all { File(it.path!!).exists() })

        // Removing the middle photo moves the third one up and leaves an empty slot at the end
        // whose add button shows.
        picker().elements[1].removeBtn.performClick()
        assertEquals(listOf(picked[0], picked[2], null), picker().elements.map { it.selectedUri })
        assertEquals(View.VISIBLE, picker().elements[2].addBtn.visibility)

        // recreate() destroys and rebuilds the activity; the slots must come back in the same
        // order, with the first image visible.
        controller.recreate()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf(picked[0], picked[2], null), picker().elements.map { it.selectedUri })
        assertEquals(View.VISIBLE, picker().elements[0].selectedImageView.visibility)
    }

    @Test
    fun aGalleryPhotoKeepsItsTurnAndEachPhotoGoesToTheSlotThatAskedForIt() {
        startOnCreateTab()
        // The gallery hands on a content Uri.
        val rotated = File(activity.cacheDir, "rotated.jpg")
        // A 40×30 JPEG marked in its EXIF as turned by 90 degrees, served through a content Uri by
        // the shadow content resolver.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, rotated.outputStream())
        ExifInterface(rotated.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "${ExifInterface.ORIENTATION_ROTATE_90}"); saveAttributes() }
        val content = Uri.parse("content://media/external/images/media/7")
        shadowOf(activity.contentResolver).registerInputStreamSupplier(content) { rotated.inputStream() }
        pickImage(picker().elements[0], content)
        // The slot's stored file keeps that EXIF orientation.
        val saved = ExifInterface(picker().elements[0].selectedUri!!.path!!)
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, saved.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0))

        // The first photo is removed while the second is processed.
        val second = picker().elements[1]
        // The second photo must land in its own slot, not move into the first one's place, leaving
        // one filled slot and one empty slot.
        pickImage(second) { picker().elements[0].removeBtn.performClick() }
        assertEquals(listOf(second), picker().elements.filter { it.selectedUri != null })
        assertEquals(2, picker().elements.size)
    }

    @Test
    fun leavingTheTabKeepsTheUnsavedFormAsTheDraft() {
        startOnCreateTab()
        text(R.id.qrCodeText).text = "RP-8"
        text(R.id.commentText).text = "Entwurf"
        setPosition(47.5, 12.1)
        // Going to the home tab and back must bring the unsaved fields back without writing a row.
        openTab(R.id.navigation_home)
        openTab(R.id.navigation_create_rettungspunkt)
        // The restored position is padded to five decimals: 47.5 becomes 47.50000.
        assertEquals(listOf("RP-8", "Entwurf", "47.50000, 12.10000"),
            listOf(text(R.id.qrCodeText).text.toString(), text(R.id.commentText).text.toString(), text(R.id.rettungspunkt_location_text).text.toString()))
        assertTrue(rows.isEmpty())
    }

    @Test
    fun anEditedPointTakesTheNewDateAndDiscardDeletesItAfterConfirming() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // insert returns the new row's id as a Long, converted for the comparison below.
        val id = AppDatabase.singleton().rettungspunktDao().insert(Rettungspunkt(qrCode = "RP-9", comment = "Alt",
            position = Position(47.4, 11.6), creationDate = SimpleDateFormat("dd.MM.yyyy").parse("12.08.2022")!!)).toInt()
        openTab(R.id.navigation_rettungspunkte)
        val list = { activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rettungspunkt_list_recycler_view) }
        // Waits until the list has a view holder at position 0, then taps it to open the form for
        // that point.
        waitUntil { list()?.findViewHolderForAdapterPosition(0) != null }
        list()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The form's views exist once the edit screen is shown.
        waitUntil { text(R.id.commentText) != null }
        assertEquals("12.08.2022", text(R.id.rettungspunkt_date_text).text.toString())

        // updateDate(2022, 8, 15) picks September, so the saved date reads 15.09.2022.
        text(R.id.rettungspunkt_date_text).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2022, 8, 15) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        text(R.id.commentText).text = "Neu"
        click(dialogOf { text(R.id.saveBtn).performClick() }, DialogInterface.BUTTON_NEGATIVE)
        // The same id proves the edit updated the row in place instead of adding one.
        assertEquals(listOf(Triple(id, "Neu", "15.09.2022")), rows.map { Triple(it.id, it.comment, SimpleDateFormat("dd.MM.yyyy").format(it.creationDate)) })
        assertEquals("Neu", text(R.id.commentText).text.toString()) // an edit keeps its fields

        val discard = dialogOf { text(R.id.discardBtn).performClick() }
        // Discarding a saved point asks first; the negative answer keeps the row.
        assertEquals(activity.getString(R.string.confirmRettungspunktDeletion), message(discard))
        click(discard, DialogInterface.BUTTON_NEGATIVE)
        assertEquals(1, rows.size)
        // The positive answer deletes it, and the deletion is waited for.
        click(dialogOf { text(R.id.discardBtn).performClick() }, DialogInterface.BUTTON_POSITIVE)
        waitUntil { rows.isEmpty() }
        // The cleared form is a new point again.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // After the deletion the form counts as a new point again, so saving it inserts a fresh
        // row.
        setPosition(47.5, 11.7)
        click(dialogOf { text(R.id.saveBtn).performClick() }, DialogInterface.BUTTON_NEGATIVE)
        waitUntil { rows.size == 1 }
    }
}

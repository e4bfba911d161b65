/*
 * Runs a form for creating or editing a Rettungspunkt. The form is filled either from a camera
 * image URI or from an existing entry, and the user adds a date, a map location and a QR code from
 * a scanner. modelToView copies an entry into the views, and viewToModel builds a new
 * Rettungspunkt from them when saving and in onStop. The map and scanner answer through
 * onActivityResult, matched by request code. originalRettungspunktId is shared state: it sets the
 * id that is saved, whether discarding deletes, and whether onStop hands a temporary copy to
 * MainActivity.
 */
package at.torvaria.rettungspunktetirol.viewcontroller.rettungspunkt

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import at.torvaria.baselibrary.dao.model.map.Position
import at.torvaria.baselibrary.util.PermissionUtils
import at.torvaria.library.storehouse.ResponseListener
import at.torvaria.rettungspunktetirol.R
import at.torvaria.rettungspunktetirol.dao.model.rettungspunkt.Rettungspunkt
import at.torvaria.rettungspunktetirol.databinding.ContentRettungspunktBinding
import at.torvaria.rettungspunktetirol.databinding.RettungspunktContentLayoutBinding
import at.torvaria.rettungspunktetirol.repository.UserRepository
import at.torvaria.rettungspunktetirol.view.CenteredTitleToolbar
import at.torvaria.rettungspunktetirol.viewcontroller.MainActivity
import com.github.salomonbrys.kodein.android.KodeinSupportFragment
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with
import com.mapbox.mapboxsdk.geometry.LatLng
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class RettungspunktContentFragment : KodeinSupportFragment() {

    /**
     * Instance members.
     */
    private var _binding: RettungspunktContentLayoutBinding? = null
    /**
     * Non-null accessor over _binding; it throws if read before onCreateView or after
     * onDestroyView has cleared the field.
     */
    private val binding get() = _binding!!

    /**
     * Bound onto the protocolLayout child of the outer layout rather than inflated on its own, so
     * both bindings share one view tree and are cleared together.
     */
    private var _contentBinding: ContentRettungspunktBinding? = null
    private val contentBinding get() = _contentBinding!!

    /**
     * Resolved in onCreate from the hosting activity's Kodein scope, so it is available before any
     * listener set in onCreateView can fire.
     */
    private lateinit var viewModel: RettungspunktContentViewModel
    /**
     * When non-null, onCreateView fills the image container from it and skips loading
     * rettungspunkt, even if one was also passed.
     */
    var imageFromCamera: Uri? = null
    /**
     * The loaded entry. Its position takes priority over location in viewToModel and in the map
     * intent, and resetForm clears it.
     */
    private var rettungspunkt: Rettungspunkt? = null
    private var editRettungspunkt: Boolean = false

    /**
     * A value of zero or less means unsaved. It is set from a loaded entry or from the first
     * successful save, and it decides discard deletion and the temporary save in onStop.
     */
    private var originalRettungspunktId: Int = -1
    /**
     * Set from the map result or from a loaded entry's position. The save button refuses to save
     * while it is null.
     */
    private var location: Position? = null
    /**
     * Created in onCreateView. resetForm, viewToModel and modelToView use it with !!, so they rely
     * on onCreateView having run first.
     */
    private var rettungspunktDateCalendar: Calendar? = null

    /**
     * Uses the default locale and pads day and month to two digits, with a four-digit year.
     */
    private val TIMESTAMP_DATE_FORMAT: SimpleDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())

    /**
     * Request codes that onActivityResult uses to tell the scanner and map results apart.
     */
    val LAUNCH_SCANNER_ACTIVITY: Int = 100
    val LAUNCH_MAP_ACTIVITY: Int = 101

    /**
     * Companion object.
     */
    companion object {

        /**
         * Creates a new RettungspunktContentFragment instance.
         */
        @JvmStatic
        fun newInstance(
            uri: Uri?,
            rettungspunkt: Rettungspunkt?,
            editRettungspunkt: Boolean = false
        ) : RettungspunktContentFragment {
            // Values are assigned straight onto the instance. editRettungspunkt only changes the
            // toolbar title and whether the form is cleared after its first save.
            val fragment = RettungspunktContentFragment()
            fragment.imageFromCamera = uri
            fragment.rettungspunkt = rettungspunkt
            fragment.editRettungspunkt = editRettungspunkt
            return fragment
        }
    }

    /**
     * Lifecycle methods.
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // with(activity) scopes the lookup to the hosting activity.
        viewModel = with(activity).instance<RettungspunktContentViewModel>().value
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = RettungspunktContentLayoutBinding.inflate(inflater, container, false)
        _contentBinding = ContentRettungspunktBinding.bind(
            binding.root.findViewById(R.id.protocolLayout)
        )
        val rootView = binding.root

        // customize toolbar
        (activity as MainActivity).findViewById<CenteredTitleToolbar>(R.id.toolbar)?.style = CenteredTitleToolbar.Style.DEFAULT
        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.createRettungspunkt)

        val sp = PreferenceManager.getDefaultSharedPreferences(activity)
        // The preference is stored as a string and defaults to 2048; a stored value that is not
        // numeric makes toInt throw here.
        val maxImageSize =
            sp.getString(UserRepository.PREF_MAX_IMAGE_SIZE, "2048")?.toInt() ?: 2048
        // One value caps both dimensions, so each image is bounded to a square of maxImageSize
        // pixels per side.
        contentBinding.imageContainerLayout.maxImageHeight = maxImageSize
        contentBinding.imageContainerLayout.maxImageWidth = maxImageSize

        // Starts at the current moment. The date picker below reads and writes this same Calendar,
        // so a picked date is what viewToModel later saves.
        rettungspunktDateCalendar = Calendar.getInstance()
        rettungspunktDateCalendar!!.time = Date()
        contentBinding.rettungspunktDateText.setText(TIMESTAMP_DATE_FORMAT.format(rettungspunktDateCalendar!!.time))
        contentBinding.rettungspunktDateText.setOnClickListener {

            // The dialog opens on the calendar's current day; the else branch is only a fallback
            // to now.
            val calendar: Calendar = if (rettungspunktDateCalendar != null) {
                rettungspunktDateCalendar!!
            } else {
                Calendar.getInstance()
            }

            // Both Calendar.MONTH and the picker's monthOfYear count from zero, so the values pass
            // through without adjustment.
            DatePickerDialog(activity as MainActivity, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->

                rettungspunktDateCalendar = if (rettungspunktDateCalendar != null) {
                    rettungspunktDateCalendar
                } else {
                    Calendar.getInstance()
                }

                // Only year, month and day change; the time of day stays as it was before.
                rettungspunktDateCalendar!!.set(Calendar.YEAR, year)
                rettungspunktDateCalendar!!.set(Calendar.MONTH, monthOfYear)
                rettungspunktDateCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)


                contentBinding.rettungspunktDateText.setText(TIMESTAMP_DATE_FORMAT.format(rettungspunktDateCalendar!!.time))

            }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]).show()
        }

        // The camera image wins: with a URI present, a passed rettungspunkt is never shown.
        if(imageFromCamera != null) {
            // image comes from camera
            contentBinding.imageContainerLayout.generate(imageFromCamera!!)
        } else if (rettungspunkt != null) {
            // edit existing rettungspunkt
            if (editRettungspunkt) {
                (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.editRettungspunkt)
            }
            modelToView(rettungspunkt!!)
        }

        binding.saveBtn.setOnClickListener {

            // A location is required before viewToModel runs; without one the user sees an error
            // instead.
            if (location != null) {
            val newRettungspunkt = viewToModel()
            // The callback may be called several times: Loading states are ignored and only Error
            // or Success show a dialog.
            viewModel.saveOrUpdateRettungspunkt(newRettungspunkt) { response ->
                when (response) {
                    is ResponseListener.Loading -> {
                        // nothing to do while loading
                    }
                    is ResponseListener.Error -> {
                        // show error dialog
                        val errorMessage = response.response.errorMessage
                        // errorMessage is a string resource id, resolved here with the generic
                        // text as fallback.
                        val msg: String = if(errorMessage != null)
                            getString(errorMessage)
                        else getString(R.string.errorHasOccurredInfo)
                        showErrorDialog(msg)
                    }
                    is ResponseListener.Success -> {
                        // data carries the id of the saved record; a Success without it is treated
                        // as an error.
                        if(response.response.data != null) {
                            val rettungspunktId: Int = response.response.data!!
                            // An id of zero or less means this form has never been saved. After
                            // the first successful save the returned id is kept until the form is
                            // cleared, so later saves of the same form update that record.
                            val isNew = originalRettungspunktId <= 0
                            if(isNew) {
                                originalRettungspunktId = rettungspunktId
                                rettungspunkt?.id = rettungspunktId
                            }
                            // Example: a new form (id -1) saves and gets 7. isNew is true, so the
                            // id becomes 7, and outside edit mode resetForm sets it back to -1 for
                            // the next entry. A loaded entry with id 12 has isNew false and keeps
                            // its values.
                            if(!editRettungspunkt && isNew) {
                                resetForm()
                            }
                            showSuccessDialog()
                        } else {
                            val msg = getString(R.string.errorHasOccurredInfo)
                            showErrorDialog(msg)
                        }
                    }
                }
            }
        } else {
                showErrorDialog(getString(R.string.rettungspunktLocationRequired))
            }
        }

        binding.discardBtn.setOnClickListener {
            // Only a form with a positive id has a record to delete; otherwise discarding just
            // clears the fields.
            if(originalRettungspunktId > 0) {
                showDiscardDialog(true)
            } else {
                showDiscardDialog(false)
            }
        }

        contentBinding.btnOpenMapRettungspunkt.setOnClickListener {

            // Without the phone-state permission this only requests it, so the user must tap again
            // once it is granted.
            if(!PermissionUtils.hasReadPhoneStatePermission(requireActivity())){
                PermissionUtils.requestReadPhoneStatePermission(requireActivity())
            } else {
                // Open map to show or pick the location
                val intent = Intent(activity as Context, RettungspunktMapActivity::class.java)
                // Preselects the loaded entry's position, then the picked location; with neither,
                // the map opens with no point drawn.
                if(rettungspunkt?.position != null) {
                    intent.putParcelableArrayListExtra("DRAW_POINT_LOCATION", arrayListOf(LatLng(rettungspunkt!!.position!!.lat, rettungspunkt!!.position!!.lng)))
                } else if (location != null) {
                    intent.putParcelableArrayListExtra("DRAW_POINT_LOCATION", arrayListOf(LatLng(location!!.lat, location!!.lng)))
                }
                startActivityForResult(
                    intent, LAUNCH_MAP_ACTIVITY
                )
            }
        }

        // Enable scrolling on comment area
        contentBinding.commentText.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            // While a finger is down the parent may not intercept touches, so the comment field
            // scrolls instead of the outer view. ACTION_UP releases this, and returning false lets
            // the text field handle the event as usual.
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }

        // Open QR code scanner
        contentBinding.qrCodeButton.setOnClickListener {

            // Same pattern as the map button: a missing camera permission is only requested and
            // the scanner is not started.
            if (!PermissionUtils.hasCameraPermission(activity!! as MainActivity)) PermissionUtils.requestUseCameraPermission(
                activity!! as MainActivity
            ) else {
                val intent = Intent(context, ScannerActivity::class.java)
                startActivityForResult(intent, LAUNCH_SCANNER_ACTIVITY)
            }
        }

        return rootView
    }

    /**
     * Resets form fields.
     */
    private fun resetForm() {
        // Relies on the calendar created in onCreateView; the date resets to now.
        rettungspunktDateCalendar!!.time = Date()
        contentBinding.qrCodeText.setText(null)
        contentBinding.rettungspunktDateText.setText(TIMESTAMP_DATE_FORMAT.format(rettungspunktDateCalendar!!.time))
        contentBinding.commentText.setText(null)
        contentBinding.imageContainerLayout.setPickedUris(listOf())
        contentBinding.rettungspunktLocationText.setText(R.string.noPointSet)
        // With rettungspunkt cleared, viewToModel falls back to location and to
        // WORKFLOW_STATUS_NEW.
        rettungspunkt = null
        location = null
        // A cleared form is a new form: its next save inserts a new record.
        originalRettungspunktId = -1
        // Later saves then clear the form again after success, as in new mode.
        editRettungspunkt = false
    }

    /**
     * Converts current view data into Rettungspunkt object.
     *
     * @return Rettungspunkt
     */
    private fun viewToModel() : Rettungspunkt {
        // Prefers the loaded entry's position, which onActivityResult keeps in step with location.
        val position = if(rettungspunkt != null && rettungspunkt!!.position != null) rettungspunkt!!.position else location
        val workflowStatus = rettungspunkt?.workflowStatus ?: Rettungspunkt.WORKFLOW_STATUS_NEW
        // The edit date is always the moment of conversion, while creationDate comes from the
        // picker.
        val creationTimestamp = Date()
        // The picker holds the stored date of a loaded entry (modelToView) or the date picked.
        val creationDate = this.rettungspunktDateCalendar!!.time
        val comment = contentBinding.commentText.text.toString()
        // Image slots without a selected URI are dropped.
        val images = contentBinding.imageContainerLayout.elements.mapNotNull {
            it.selectedUri
        }
        val qrCode = contentBinding.qrCodeText.text.toString()

        // The id is originalRettungspunktId, so an unsaved form passes a value of zero or less.
        return Rettungspunkt(
            position = position,
            workflowStatus = workflowStatus,
            id = originalRettungspunktId,
            qrCode = qrCode,
            editDate = creationTimestamp,
            creationDate = creationDate,
            comment = comment,
            images = images
        )
    }

    /**
     * Sets form fields to given Rettungspunkt data.
     *
     * @param rettungspunktObject Rettungspunkt
     */
    private fun modelToView(rettungspunktObject: Rettungspunkt) {
        rettungspunkt = rettungspunktObject

        // Taking the entry's id means later saves and discards act on that record.
        this.originalRettungspunktId = rettungspunktObject.id
        contentBinding.qrCodeText.setText(rettungspunktObject.qrCode)
        // Overwrites the calendar so that saving keeps the stored date unless the user picks
        // another.
        rettungspunktDateCalendar!!.time = rettungspunktObject.creationDate
        contentBinding.rettungspunktDateText.setText(TIMESTAMP_DATE_FORMAT.format(rettungspunktDateCalendar!!.time))
        contentBinding.commentText.setText(rettungspunktObject.comment)
        contentBinding.imageContainerLayout.setPickedUris(rettungspunktObject.images)
        // Mirroring the position into location lets a loaded entry with a position be saved
        // without opening the map.
        this.location = rettungspunktObject.position
        if(rettungspunktObject.position != null) {
            // Five decimal places, e.g. latitude 47.2691734 shows as 47.26917. String.format uses
            // the default locale, so the separator may be a comma.
            contentBinding.rettungspunktLocationText.text =
                "${String.format("%.5f", rettungspunktObject.position?.lat)}, ${String.format("%.5f", rettungspunktObject.position?.lng)}"
        } else {
            contentBinding.rettungspunktLocationText.setText(R.string.noPointSet)
        }
    }

    /**
     * Displays an error dialog on the screen.
     */
    private fun showErrorDialog(message: String) {
        // Skipped when the fragment has no context, e.g. when a save callback arrives after it has
        // been detached.
        if(context != null) {
            AlertDialog.Builder(context!!)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null) // Show Ok button
                .show()
        }
    }

    /**
     * Displays a success dialog on the screen.
     */
    private fun showSuccessDialog() {
        if(context != null) {
            AlertDialog.Builder(context!!)
                .setTitle(R.string.rettungspunktSaved)
                .setMessage("Möchten Sie zu den Rettungspunkten wechseln?")
                .setPositiveButton(android.R.string.yes
                ) { _, _ ->
                    // move to Rettungspunkt list
                    (requireActivity() as MainActivity).showRettungspunkteTab()
                }
                .setNegativeButton(android.R.string.no
                ) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    /**
     * Displays a discard dialog on the screen.
     *
     * @param deleteFromDb indicates that Rettungspunkt should be deleted
     */
    private fun showDiscardDialog(deleteFromDb: Boolean) {
        if(context != null) {
            AlertDialog.Builder(context!!)
                .setMessage(R.string.confirmRettungspunktDeletion)
                .setPositiveButton(android.R.string.yes
                ) { _, _ ->
                    // delete rettungspunkt
                    if(deleteFromDb) {
                        // Deletes with the current id before resetForm sets it to -1; reversing
                        // the two would pass -1.
                        viewModel.deleteRettungspunkt(listOf(originalRettungspunktId))
                    }
                    resetForm()
                }
                .setNegativeButton(android.R.string.no, null).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == LAUNCH_MAP_ACTIVITY && resultCode == Activity.RESULT_OK) {
            // The map returns a list of points and only the last one is kept, e.g. of three points
            // the third. An empty list makes last() throw.
            data?.getParcelableArrayListExtra<LatLng>("RETTUNGSPUNKT_LOCATION")?.let {
                location = it.map {
                    // fromXYZ takes longitude first, then latitude and altitude.
                    Position.fromXYZ(it.longitude, it.latitude, it.altitude)
                }.last()
                // Keeps a loaded entry's position equal to location, since viewToModel and the map
                // intent read the entry first.
                rettungspunkt?.position = location

                contentBinding.rettungspunktLocationText.text =
                    "${String.format("%.5f", location?.lat)}, ${String.format("%.5f", location?.lng)}"
            }
        } else if (requestCode == LAUNCH_SCANNER_ACTIVITY && resultCode == Activity.RESULT_OK) {
            // The scanner's "result" string goes into the QR field; a missing extra sets null.
            contentBinding.qrCodeText.setText(data?.getStringExtra("result"))
        }
    }

    override fun onStop() {
        super.onStop()

        // save current state
        if(originalRettungspunktId <= 0) {
            // The bindings are still set here because onDestroyView runs after onStop.
            val rettungspunktModel = viewToModel()
            (activity!! as MainActivity).saveTempRettungspunkt(rettungspunkt = rettungspunktModel)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the references lets the view tree be freed; the non-null accessors throw if
        // used after this.
        _binding = null
        _contentBinding = null
    }
}

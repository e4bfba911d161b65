/*
 * Shows the stored Rettungspunkt entries in a selectable, searchable RecyclerView list and lets
 * the user delete or upload the selected ones. The view model comes from Kodein in onCreate.
 * onCreateView inflates the binding, builds the adapter with this fragment as its click, bind and
 * filter listener, and wires up the buttons. onResume reloads the data every time the fragment
 * resumes and pushes it into the adapter. An upload stores a new request bundle id in the default
 * shared preferences, keeps the screen on and shows a progress dialog; the view model's closure
 * undoes all three in both its error and success branches.
 */
package at.torvaria.rettungspunktetirol.viewcontroller.rettungspunkt

import android.app.ProgressDialog
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.torvaria.baselibrary.dao.model.Medium
import at.torvaria.baselibrary.dao.util.DateFormat
import at.torvaria.baselibrary.extenstion.formatOrNull
import at.torvaria.baselibrary.oldcacheabletool.NetworkBoundData
import at.torvaria.destinationapplibrary.view.ActivityIndicatorFrameLayout
import at.torvaria.library.storehouse.ResponseListener
import at.torvaria.rettungspunktetirol.R
import at.torvaria.rettungspunktetirol.dao.model.rettungspunkt.Rettungspunkt
import at.torvaria.rettungspunktetirol.databinding.FragmentRettungspunktListLayoutBinding
import at.torvaria.rettungspunktetirol.databinding.RettungspunktItemRowBinding
import at.torvaria.rettungspunktetirol.repository.RettungspunktUploadListener
import at.torvaria.rettungspunktetirol.repository.UserRepository
import at.torvaria.rettungspunktetirol.view.CenteredTitleToolbar
import at.torvaria.rettungspunktetirol.viewcontroller.MainActivity
import com.github.salomonbrys.kodein.android.KodeinSupportFragment
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.UUID

/**
 * A fragment representing a list of Items.
 */
class RettungspunktListFragment : KodeinSupportFragment(),
        RettungspunktListViewAdapter.OnItemClickListener,
        RettungspunktListViewAdapter.OnBindViewToObjListener,
        RettungspunktListViewAdapter.OnFilterListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; reads through binding throw outside that
     * window.
     */
    private var _binding: FragmentRettungspunktListLayoutBinding? = null
    /**
     * Assigned in onCreateView, which runs before onResume, so the load callback in onResume
     * always finds it initialised.
     */
    lateinit var adapter: RettungspunktListViewAdapter
    /**
     * Holds the dialog of the current upload so that progress callbacks, the result closure and
     * onDestroyView can reach it; each upload replaces the reference.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Resolved once in onCreate through Kodein with the host activity, so it lives longer than any
     * single view created by this fragment.
     */
    private lateinit var viewModel: RettungspunktListViewModel

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = with(activity).instance<RettungspunktListViewModel>().value
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        _binding = FragmentRettungspunktListLayoutBinding.inflate(inflater, container, false)

        (this.activity as MainActivity).findViewById<CenteredTitleToolbar>(R.id.toolbar)?.style = CenteredTitleToolbar.Style.DEFAULT
        (this.activity as AppCompatActivity).supportActionBar?.title = getString(R.string.rettungspunkte)

        val rvItems = binding.root.findViewById<RecyclerView>(R.id.rettungspunkt_list_recycler_view)
        val activityIndicator = binding.root.findViewById<ActivityIndicatorFrameLayout>(R.id.rettungspunkt_list_activityIndicator)

        // The adapter starts empty and is filled only by the loadRettungspunkte callbacks; this
        // fragment is passed three times, as its click, bind and filter listener.
        adapter = RettungspunktListViewAdapter(mutableListOf(), this, this, this)
        rvItems.layoutManager = LinearLayoutManager(this.activity)
        rvItems.adapter = adapter

        binding.btnDiscard.setOnClickListener {
            // With nothing selected, no confirmation dialog is shown.
            if (adapter.getSelectedIds().isEmpty()) return@setOnClickListener

            AlertDialog.Builder(requireContext())
                    .setMessage(R.string.confirmMultiDeletion)
                    .setPositiveButton(android.R.string.yes) { _, _ ->
                        viewModel.deleteRettungspunkte(adapter.getSelectedIds())
                        // The view model is asked to delete first, and the rows are then removed
                        // locally without waiting for any result; the selection is read again here
                        // rather than reused.
                        adapter.getSelectedIds().forEach { adapter.removeRettungspunkt(it) }
                    }
                    .setNegativeButton(android.R.string.no, null)
                    .show()
        }

        binding.btnSave.setOnClickListener {
            if (adapter.getSelectedIds().isEmpty()) return@setOnClickListener

            AlertDialog.Builder(requireContext())
                    .setMessage(R.string.confirmMultiUpload)
                    .setPositiveButton(android.R.string.yes) { _, _ ->
                        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        // A fresh UUID is written under PREF_REQUEST_BUNDLE_ID for each confirmed
                        // upload before the upload starts; both outcome branches of the upload
                        // closure remove it again.
                        PreferenceManager.getDefaultSharedPreferences(requireContext())
                                .edit()
                                .putString(UserRepository.PREF_REQUEST_BUNDLE_ID, UUID.randomUUID().toString())
                                .apply()

                        uploadRettungspunkt(adapter.getSelectedIds())
                    }
                    .setNegativeButton(android.R.string.no, null)
                    .show()
        }

        binding.selectAllButton.setOnClickListener {
            adapter.selectAll()
        }

        // The list is hidden while loading or in error and is shown only in the done state.
        activityIndicator.setStateListener(object : ActivityIndicatorFrameLayout.OnStateListener {
            override fun onStateError() {
                rvItems.visibility = View.GONE
            }

            override fun onStateLoading() {
                rvItems.visibility = View.GONE
            }

            override fun onStateDone() {
                rvItems.visibility = View.VISIBLE
            }
        })

        // The indicator starts in the loading state; the onResume load later switches it to done
        // or error.
        activityIndicator.isLoading()
        // The error button retries the load with the same handling as onResume, but it uses the
        // indicator captured here instead of looking it up again.
        activityIndicator.setUpErrorView(
                ActivityIndicatorFrameLayout.ErrorConfig.WithErrorButton(
                        getString(R.string.refresh)
                ) {
                    viewModel.loadRettungspunkte { response ->
                        when (response) {
                            is ResponseListener.Loading -> {}
                            is ResponseListener.Error -> {
                                // A String error message is shown as it is, and any other non-null
                                // value is treated as a string resource id. For example,
                                // errorMessage = R.string.refresh shows that text, and a null
                                // message falls back to errorHasOccurredInfo.
                                val errorMessage = if (response.response.errorMessage is String)
                                    response.response.errorMessage as String
                                else
                                    response.response.errorMessage?.let { getString(it as Int) }
                                        ?: getString(R.string.errorHasOccurredInfo)
                                activityIndicator.isError(errorMessage)
                            }
                            is ResponseListener.Success -> {
                                // A successful response without data is still shown as an error.
                                if (response.response.data != null) {
                                    activityIndicator.isDone()
                                    adapter.updateRettungspunkt(response.response.data!!.toMutableList())
                                } else {
                                    activityIndicator.isError(R.string.errorHasOccurredInfo)
                                }
                            }
                        }
                    }
                }
        )

        return binding.root
    }

    /**
     * Shows an indeterminate progress dialog, turns the selected ids into Rettungspunkt objects
     * and hands them to the view model. The view model reports progress and the final result
     * through the listener and the closure.
     */
    private fun uploadRettungspunkt(selectedIds: List<Int>) {
        progressDialog = ProgressDialog(requireContext()).apply {
            this.setMessage(getString(R.string.loginDataIsBeingChecked))
            this.isIndeterminate = true
            this.show()
        }

        // Ids with no matching item in adapter.itemRes are dropped. For example, ids [3, 7] with
        // only id 3 in the list upload a single item.
        val selectedRettungspunkte = selectedIds.mapNotNull { selectedId ->
            adapter.itemRes.firstOrNull { it.id == selectedId }
        }.toMutableList()

        viewModel.uploadRettungspunkte(
                rettungspunkte = selectedRettungspunkte,
                listener = object : RettungspunktUploadListener {
                    // The dialog is changed only on the UI thread through runOnUiThread. The
                    // format arguments are ordered as item pair, medium pair and then medium
                    // progress, which differs from the parameter order.
                    override fun progress(
                            totalItems: Int,
                            currentItem: Int,
                            totalMediums: Int,
                            currentMedium: Int,
                            currentRettungspunktMediumProgress: Int
                    ) {
                        requireActivity().runOnUiThread {
                            progressDialog?.setMessage(
                                getString(
                                    R.string.rettungspunktUploadProgressMessage,
                                    currentItem,
                                    totalItems,
                                    currentMedium,
                                    totalMediums,
                                    currentRettungspunktMediumProgress
                                )
                            )
                        }
                    }

                    override fun mediumUploadError(
                            rettungspunkt: Rettungspunkt,
                            protocolIndex: Int,
                            uri: Uri,
                            mediumIndex: Int,
                            uploadResult: NetworkBoundData<Medium>
                    ) {
                    }
                },
                closure = { response ->
                    when (response) {
                        is ResponseListener.Loading -> {}
                        is ResponseListener.Error -> {
                            // On error the dialog, the bundle id and the keep-screen-on flag are
                            // all cleared before the message is shown, and the rows stay in the
                            // list.
                            progressDialog?.dismiss()

                            PreferenceManager.getDefaultSharedPreferences(requireContext())
                                .edit()
                                .remove(UserRepository.PREF_REQUEST_BUNDLE_ID)
                                .apply()
                            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

                            // The message is resolved the same way as for load errors: a String is
                            // shown as it is, any other value as a resource id, and null as the
                            // generic text.
                            val errorMessage = if (response.response.errorMessage is String)
                                response.response.errorMessage as String
                            else
                                response.response.errorMessage?.let { getString(it as Int) }
                                    ?: getString(R.string.errorHasOccurredInfo)

                            AlertDialog.Builder(requireContext())
                                .setMessage(errorMessage)
                                .setPositiveButton(android.R.string.ok, null)
                                .show()
                        }
                        is ResponseListener.Success -> {
                            PreferenceManager.getDefaultSharedPreferences(requireContext())
                                .edit()
                                .remove(UserRepository.PREF_REQUEST_BUNDLE_ID)
                                .apply()
                            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

                            // With data, the rows are removed by the original selectedIds,
                            // including any that were not found for the upload, and the selection
                            // is cleared. Without data, the rows and the selection are kept and a
                            // general upload error is shown.
                            if (response.response.data != null) {
                                progressDialog?.dismiss()
                                selectedIds.forEach { adapter.removeRettungspunkt(it) }
                                adapter.clearSelectedIds()
                                AlertDialog.Builder(requireContext())
                                    .setMessage(R.string.rettungspunktUploadOk)
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show()
                            } else {
                                progressDialog?.dismiss()
                                AlertDialog.Builder(requireContext())
                                    .setMessage(R.string.generalUploadError)
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show()
                            }
                        }
                    }
                }
        )
    }

    /**
     * Reloads on every resume, so changes made in other screens show up when the user returns to
     * the list.
     */
    override fun onResume() {
        super.onResume()

        viewModel.loadRettungspunkte { response ->
            when (response) {
                is ResponseListener.Loading -> {}
                is ResponseListener.Error -> {
                    // The indicator is looked up null-safely through this.view, so if the view is
                    // already gone only the indicator update is skipped.
                    val view = this.view?.findViewById<ActivityIndicatorFrameLayout>(R.id.rettungspunkt_list_activityIndicator)
                    val errorMessage = if (response.response.errorMessage is String)
                        response.response.errorMessage as String
                    else
                        response.response.errorMessage?.let { getString(it as Int) }
                            ?: getString(R.string.errorHasOccurredInfo)
                    view?.isError(errorMessage)
                }
                is ResponseListener.Success -> {
                    val view = this.view?.findViewById<ActivityIndicatorFrameLayout>(R.id.rettungspunkt_list_activityIndicator)
                    if (response.response.data != null) {
                        view?.isDone()
                        adapter.updateRettungspunkt(response.response.data!!.toMutableList())
                    } else {
                        view?.isError(R.string.errorHasOccurredInfo)
                    }
                }
            }
        }
    }

    /**
     * Replaces the content of R.id.container and adds the transaction to the back stack, so
     * pressing back returns to this list. The closure builds the fragment inside the transaction.
     */
    private fun openFragment(fragmentName: String, closure: () -> Fragment) {
        requireActivity().supportFragmentManager.beginTransaction().run {
            replace(R.id.container, closure.invoke(), fragmentName)
            addToBackStack(null)
            commit()
        }
    }

    /**
     * OnItemClickListener
     */
    override fun onClick(adapter: RettungspunktListViewAdapter, itemRes: Rettungspunkt, view: View, position: Int) {
        // Opens the selected item in RettungspunktContentFragment and also moves the bottom
        // navigation selection to the create entry.
        openFragment("rettungspunkt-content-fragment") {
            RettungspunktContentFragment.newInstance(null, itemRes, true)
                .also {
                    val bottomNavView = (requireActivity() as MainActivity)
                        .findViewById<BottomNavigationView?>(R.id.bottomNavigationView)
                    bottomNavView?.selectedItemId = R.id.navigation_create_rettungspunkt
                }
        }
    }

    /**
     * OnBindViewToObject
     */
    override fun onBind(adapter: RettungspunktListViewAdapter, itemRes: Rettungspunkt, view: View, position: Int) {
        // Called by the adapter for each row it binds; the row view is wrapped in a new binding on
        // every call.
        val itemViewBinding = RettungspunktItemRowBinding.bind(view)
        // The edit date is formatted with the LONG date format, and the workflow status text comes
        // from a string resource on the item.
        itemViewBinding.tvLastupdate.text = formatOrNull(DateFormat.LONG.asSimpleDateFormat(), itemRes.editDate)
        itemViewBinding.tvContent.text = itemRes.comment
        itemViewBinding.tvWorkflowstatus.text = getString(itemRes.getWorkflowStatusRes())
        itemViewBinding.tvName.text = itemRes.name
    }

    /**
     * OnFilterListener
     */
    override fun onFilder(adapter: RettungspunktListViewAdapter, itemRes: Rettungspunkt, charSearch: String): Boolean {
        // Matches the search text as a case-insensitive substring of comment, name or qrCode and
        // returns on the first hit; null fields are skipped. For example, "HÜTTE" matches the name
        // "Almhütte". An empty search matches any item that has at least one non-null field,
        // because every string contains "".
        itemRes.comment?.let {
            if (it.contains(charSearch, true)) return true
        }
        itemRes.name?.let {
            if (it.contains(charSearch, true)) return true
        }
        itemRes.qrCode?.let {
            if (it.contains(charSearch, true)) return true
        }
        return false
    }

    /**
     * Life-Cycle Methods
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // The progress dialog is dismissed so that it does not outlive the view; an upload
        // callback arriving later still finds the same reference.
        progressDialog?.dismiss()
        _binding = null
    }

    companion object {
        /**
         * Takes no arguments; all data is loaded by the view model in onResume.
         */
        @JvmStatic
        fun newInstance() = RettungspunktListFragment()
    }
}

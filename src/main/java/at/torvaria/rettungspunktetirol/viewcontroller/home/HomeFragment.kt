/*
 * Shows a home screen that lists a content feed in a grid RecyclerView, loaded through a
 * HomeViewModel taken from Kodein. onCreate gets the view model. onCreateView builds the adapter,
 * the layout manager, pull-to-refresh and an activity indicator, and the indicator's state
 * listener decides when the list and the refresh gesture are usable. onResume, pull-to-refresh and
 * the error screen's retry button all ask the view model for the feed. Every success with data
 * goes through setModelToView, which authenticates the user before handing the layout to the
 * adapter. onClick sends each tapped item to the image picker, a resource screen, a browser, a web
 * view or a shared select processor, depending on the item's type.
 */
package at.torvaria.rettungspunktetirol.viewcontroller.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import at.torvaria.baselibrary.customviewcontroller.BaseLKodeinSupportFragment
import at.torvaria.baselibrary.util.LocalizedString
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.IndexPath
import at.torvaria.destinationapplibrary.dao.model.DAContentFeedItem
import at.torvaria.destinationapplibrary.dao.model.DAContentFeedLayout
import at.torvaria.destinationapplibrary.dao.model.DAImageMedium
import at.torvaria.destinationapplibrary.dao.model.DALinkTargetType
import at.torvaria.destinationapplibrary.view.ActivityIndicatorFrameLayout
import at.torvaria.destinationapplibrary.view.DASpaceItemDecorator
import at.torvaria.destinationapplibrary.view.contentfeed.ContentFeedSelectProcessor
import at.torvaria.destinationapplibrary.view.contentfeed.DAContentFeedCollectionAdapter
import at.torvaria.destinationapplibrary.view.contentfeed.DAContentFeedGridLayoutManager
import at.torvaria.destinationapplibrary.viewcontroller.resource.ResourceContent
import at.torvaria.library.storehouse.ResponseListener
import at.torvaria.rettungspunktetirol.R
import at.torvaria.rettungspunktetirol.dao.model.user.User
import at.torvaria.rettungspunktetirol.viewcontroller.MainActivity
import at.torvaria.rettungspunktetirol.viewcontroller.resource.RTResourceContentActivity
import at.torvaria.rettungspunktetirol.viewcontroller.resource.RTWebViewActivity
import at.torvaria.rettungspunktetirol.viewcontroller.settings.SettingsActivity

import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.with
import com.google.android.material.snackbar.Snackbar
import com.vansuita.pickimage.bundle.PickSetup
import com.vansuita.pickimage.dialog.PickImageDialog

/**
 * Implements the adapter's click listener, so every tap in the feed arrives in onClick through the
 * adapter created in onCreateView.
 */
class HomeFragment : BaseLKodeinSupportFragment(), DAContentFeedCollectionAdapter.OnItemClickListener {

    /**
     * Lazy, so requireContext is only called on the first fallback tap, when the fragment is
     * attached, and not at construction.
     */
    private val selectProcessor by lazy {
        ContentFeedSelectProcessor(requireContext(), null)
    }

    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: HomeViewModel

    /**
     * Both are created in onCreateView, and the layout manager takes the adapter, so the adapter
     * must exist first.
     */
    private lateinit var adapter: DAContentFeedCollectionAdapter
    private lateinit var layoutManager: DAContentFeedGridLayoutManager

    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Looked up in Kodein with the hosting activity as the argument.
        viewModel = with(activity).instance<HomeViewModel>().value

        // The cast requires the host to be MainActivity, or it throws ClassCastException.
        var toolbar: Toolbar? = (activity as MainActivity).findViewById(R.id.toolbar)
        (activity as AppCompatActivity).supportActionBar?.let {
            // The title is only set when the activity has a support action bar.
            it.title = getString(R.string.app_name)
        }


    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen loads the feed again.
        viewModel.loadContentFeed {
            // The request runs in the activity's view model: an answer after the view is gone is dropped.
            if (view == null) return@loadContentFeed
            // Loading is ignored here, so the indicator stays in the loading state set in
            // onCreateView until an answer arrives.
            when (it) {
                is ResponseListener.Loading -> {
                }

                is ResponseListener.Error -> {
                    // The server's message is shown when present; otherwise the generic error
                    // resource is used.
                    requireView().findViewById<ActivityIndicatorFrameLayout?>(R.id.activityIndicator)?.apply {
                        isError(it.response.errorMessage ?: LocalizedString.GeneralErrorInfo.stringRes)
                    }
                }

                is ResponseListener.Success -> {
                    if (it.response.data != null) {
                        // The null check above makes the !! hold, and the isNetworkResponse flag
                        // is passed along with the data.
                        setModelToView(it.response.data!!, it.response.isNetworkResponse)

                        // isDone fires onStateDone, which shows the list and enables
                        // pull-to-refresh again before the spinner is stopped.
                        requireView().findViewById<ActivityIndicatorFrameLayout?>(R.id.activityIndicator)?.isDone()

                        requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing =
                            false
                    } else {
                        // A success without data is shown as the generic error.
                        requireView().findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isError(
                            LocalizedString.GeneralErrorInfo.stringRes
                        )
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view: View = inflater.inflate(R.layout.core_fragment_start, container, false)

        // The fragment is passed as the click listener. The header starts with all three values
        // null until setModelToView supplies the title, subtitle and name.
        adapter = DAContentFeedCollectionAdapter(requireContext(), null, this).apply {

            setHeaderData(HeaderData(null, null, null))
            registerHeaderHolderCreator(HeaderViewHolderCreator(requireContext()))
        }

        layoutManager = DAContentFeedGridLayoutManager(requireContext(), adapter)

        // RecyclerView.
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // Adds 15 of spacing on each of the four sides of every item.
        recyclerView.addItemDecoration(DASpaceItemDecorator(15, 15, 15, 15))


        val pullToRefresh = view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
        pullToRefresh.setOnRefreshListener {

            // The callbacks close over the local view inflated above, not the fragment's view
            // property.
            viewModel.refreshContentFeed {

                when (it) {
                    is ResponseListener.Loading -> {
                        // Keeps the spinner on while the request is running.
                        pullToRefresh.isRefreshing = true
                    }

                    is ResponseListener.Error -> {
                        // Switching the indicator to error fires onStateError, which hides the
                        // list and disables this same refresh gesture.
                        view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).apply {
                            isError(it.response.errorMessage ?: LocalizedString.GeneralErrorInfo.stringRes)
                        }
                        pullToRefresh.isRefreshing = false
                    }

                    is ResponseListener.Success -> {
                        if (it.response.data != null) {
                            // Same path as in onResume: the content goes through authentication
                            // before it reaches the adapter.
                            setModelToView(it.response.data!!, it.response.isNetworkResponse)
                            view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isDone()
                            pullToRefresh.isRefreshing = false
                        } else {
                            view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isError(
                                LocalizedString.GeneralErrorInfo.stringRes
                            )
                            pullToRefresh.isRefreshing = false
                        }
                    }
                }
            }


        }

        var errorLayout =
            view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).apply {

                // Ties the indicator's states to the screen. In error and loading, the list is
                // hidden and pulling is disabled; only the done state shows the list and allows
                // refresh.
                setStateListener(object : ActivityIndicatorFrameLayout.OnStateListener {
                    override fun onStateError() {
                        pullToRefresh.isEnabled = false
                        recyclerView.visibility = View.GONE
                    }

                    override fun onStateLoading() {
                        pullToRefresh.isEnabled = false
                        recyclerView.visibility = View.GONE
                    }

                    override fun onStateDone() {
                        pullToRefresh.isEnabled = true
                        recyclerView.visibility = View.VISIBLE
                    }
                })

                // Starts in the loading state, so the list stays hidden until the first result
                // arrives.
                isLoading()

                // The error state shows a Refresh button. Its callback receives the indicator as
                // errorManager and retries the feed through the view model.
                setUpErrorView(
                    ActivityIndicatorFrameLayout.ErrorConfig.WithErrorButton(
                        LocalizedString.Refresh.toString(requireContext())
                    ) { errorManager ->
                        viewModel.refreshContentFeed {
                            when (it) {
                                is ResponseListener.Loading -> {
                                    // A retry puts the indicator back into loading, which hides
                                    // the list again.
                                    errorManager.isLoading()
                                }

                                is ResponseListener.Error -> {
                                    errorManager.isError(
                                        it.response.errorMessage ?: LocalizedString.GeneralErrorInfo.stringRes
                                    )
                                }

                                is ResponseListener.Success -> {
                                    if (it.response.data != null) {
                                        setModelToView(it.response.data!!, it.response.isNetworkResponse)
                                        // isDone makes the list visible and re-enables
                                        // pull-to-refresh through the state listener.
                                        errorManager.isDone()
                                    } else {
                                        // A success without data falls back to the error state,
                                        // showing the Refresh button again.
                                        view.findViewById<ActivityIndicatorFrameLayout>(R.id.activityIndicator).isError(
                                            LocalizedString.GeneralErrorInfo.stringRes
                                        )

                                    }
                                }
                            }
                        }
                    }
                )

            }

        return view
    }

    /**
     * Every feed result that carries data triggers an authenticate call. The adapter is only
     * updated when that call answers with success or error, so the header gets the user's name
     * only when a user comes back.
     */
    private fun setModelToView(model: DAContentFeedLayout ,isFromNetwork : Boolean) {


        viewModel.authenticate {
            // Loading leaves the adapter untouched, so new content appears only after
            // authentication answers.
            when(it) {
                is ResponseListener.Loading -> {
                    //Waiting
                }

                is ResponseListener.Error -> {

                    // If the view is already gone, the snackbar is skipped, but the adapter below
                    // is still updated.
                    view?.apply {


                        // The OK action opens SettingsActivity so the user can log in.
                        Snackbar.make(
                            this,
                            R.string.loginToUseApp,
                            Snackbar.LENGTH_LONG
                        ).setAction(R.string.ok) {
                            startActivity(Intent(activity, SettingsActivity::class.java))
                        }.show()

                    }
                    // The feed is still shown after an authentication error, with a header that
                    // has no user name.
                    adapter.updateLayout(
                        model,
                        HeaderData(model.title, model.subTitle, null),
                        false
                    )
                }

                is ResponseListener.Success -> {

                    if (it.response.data != null) {

                        var user:User = it.response.data!!

                        // The header carries the authenticated user's currentFullName next to the
                        // feed's title and subtitle.
                        adapter.updateLayout(
                            model,
                            HeaderData(model.title,
                                model.subTitle, user.currentFullName),
                            false
                        )
                    } else {

                        // A success without a user is handled like an authentication error: a
                        // login prompt and a header with no name.
                        view?.apply {


                            Snackbar.make(
                                this,
                                R.string.loginToUseApp,
                                Snackbar.LENGTH_LONG
                            ).setAction(R.string.ok) {
                                startActivity(Intent(activity, SettingsActivity::class.java))
                            }.show()

                        }

                        adapter.updateLayout(
                            model,
                            HeaderData(model.title, model.subTitle, null),
                            false
                        )

                    }

                }
            }
        }




    }

    override fun onClick(
        adapter: DAContentFeedCollectionAdapter,
        resItem: DAContentFeedItem,
        view: View,
        indexPath: IndexPath
    ) {

        // Quicktour items match an empty branch and do nothing. Types without their own branch
        // fall through to the select processor.
        when (resItem) {

            is DAContentFeedItem.QuicktourContentFeedItem -> {

            }

            is DAContentFeedItem.CameraContentFeedItem -> {



                // Texts come from activity?.getString, so each one is null if the fragment is
                // detached when the item is tapped.
                val setup = PickSetup()
                    .setTitle(activity?.getString(R.string.selectImageOrMakePhoto))
                    .setCameraButtonText(activity?.getString(R.string.camera))
                    .setGalleryButtonText(activity?.getString(R.string.galleryImagePicker))
                    .setCancelText(activity?.getString(R.string.cancelImagePickerDialog))


                // A pick counts as successful only when the result is non-null and has no error.
                // Its uri is then handed to MainActivity, and requireActivity throws if the
                // fragment is detached by then.
                PickImageDialog.build(setup)
                    .setOnPickResult { result ->

                        if (result != null && result.error == null) {

                            val mainActivity: MainActivity  = requireActivity() as MainActivity
                            mainActivity.showCreateRettungspunktTab(result.uri)


                        } else {
                            // Failures are only logged, twice under the same tag; no message is
                            // shown to the user.
                            Log.e("MultiImagePicker",
                                "Error when getting image.", result?.error)
                            Log.e("MultiImagePicker",
                                "Image picker error", result?.error)

                        }

                    }
                .show(activity)
            }



            is DAContentFeedItem.ResourceContentFeedItem -> {

                var intent = Intent(context, RTResourceContentActivity::class.java)
                // Image paths are copied out of the item's images into new DAImageMedium objects,
                // and the fourth argument stays null.
                var resourceContent = ResourceContent(
                    resItem.title,
                    resItem.teaser,
                    resItem.description,
                    null,
                    resItem.images.map { m -> m.fullPath }.map { m -> DAImageMedium(m) }.toMutableList()
                )
                // Sent under the key "resourceContent", so RTResourceContentActivity has to read
                // the same key.
                intent.putExtra("resourceContent", resourceContent)

                // startActivity is resolved on the context receiver, and the call is skipped when
                // the fragment has no context.
                context?.apply {
                    startActivity(intent)
                }
            }

            is DAContentFeedItem.LinkContentFeedItem -> {

                // Only BLANK and SELF have a branch here.
                when (resItem.linkTarget) {
                    DALinkTargetType.BLANK -> {
                        // BLANK hands the link to whatever app handles ACTION_VIEW for that Uri.
                        val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(resItem.link))
                        context?.apply {
                            startActivity(intent)
                        }
                    }
                    DALinkTargetType.SELF -> {
                        // SELF keeps the link in the app, passing the url under "mapUrlString" and
                        // the item title under "toolbarTitle" to RTWebViewActivity.
                        val intent: Intent = Intent(context, RTWebViewActivity::class.java)
                        intent.putExtra("mapUrlString", resItem.link)
                        intent.putExtra("toolbarTitle", resItem.title)
                        context?.apply {
                            startActivity(intent)
                        }
                    }
                }
            }

            else -> {
                // Every item type without its own branch is left to the shared select processor.
                selectProcessor.didSelect(adapter, resItem)
            }
        }
    }

}

/*
 * Abstract fragment that shows a navigation-area layout as a sectioned, vertical list, wrapped in
 * an activity indicator and a pull-to-refresh container. Subclasses supply the data through
 * loadContent and refreshContent, which report Loading, Error or Success to a closure. A Success
 * with data goes into the adapter through setModelToView and then the didSetModelToView hook. The
 * indicator's state listener alone decides whether the list is visible and whether pull-to-refresh
 * is enabled. Item clicks go first to customClickEvent and, unless it consumes them, to a lazily
 * built select processor.
 */
package at.torvaria.destinationapplibrary.viewcontroller.core

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.torvaria.baselibrary.customviewcontroller.BaseLKodeinSupportFragment
import at.torvaria.baselibrary.util.LocalizedString
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.IndexPath
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.SectionedRecyclerViewAdapter
import at.torvaria.destinationapplibrary.R
import at.torvaria.destinationapplibrary.dao.model.DANavigationAreaItem
import at.torvaria.destinationapplibrary.dao.model.DANavigationAreaLayout
import at.torvaria.destinationapplibrary.databinding.CoreFragmentAboutusBinding
import at.torvaria.destinationapplibrary.view.ActivityIndicatorFrameLayout
import at.torvaria.destinationapplibrary.view.DADividerItemDecoration
import at.torvaria.destinationapplibrary.view.navigationarea.ContwiseNavigationAreaListAdapter
import at.torvaria.destinationapplibrary.view.navigationarea.NavigationAreaSelectProcessor
import at.torvaria.library.storehouse.ResponseListener

abstract class RootAboutUsFragment : BaseLKodeinSupportFragment(), ContwiseNavigationAreaListAdapter.OnItemClickListener{

    //**************************************************************
    // ViewBinding
    //**************************************************************
    private var _binding: CoreFragmentAboutusBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private val navigationListContainer get() = binding.recyclerView

    private lateinit var adapter: ContwiseNavigationAreaListAdapter

    /**
     * Built on first access, normally the first click, because requireContext() needs an attached
     * fragment. usedMapLink() is read once at that moment and kept for the rest of the fragment's
     * life.
     */
    private val selectProcessor by lazy {
        NavigationAreaSelectProcessor(requireContext(), usedMapLink())
    }

    //**************************************************************
    // Lifecyle
    //**************************************************************
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = CoreFragmentAboutusBinding.inflate(inflater, container, false)
        // A new adapter is created with every view, so no layout carries over from a previous
        // view; content reaches it only through updateLayout in setModelToView.
        adapter = ContwiseNavigationAreaListAdapter(requireContext(), null, this)

        navigationListContainer.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        navigationListContainer.adapter = adapter
        // The lambda gets an adapter position and returns true to suppress the divider. Header and
        // footer positions return true; item rows and positions without meta info (null component)
        // return false and get a divider.
        navigationListContainer.addItemDecoration(DADividerItemDecoration(
                navigationListContainer.context,
                R.drawable.divider,
                Rect(0, 0, 0, 0), 10f, 10f,
                {
                    val typeMetaInfo = adapter.getTypeMetaByPosition(it)

                    // no divider for section headers and footers
                    when(typeMetaInfo?.component){
                        SectionedRecyclerViewAdapter.ListComponent.HEADER -> true
                        SectionedRecyclerViewAdapter.ListComponent.FOOTER ->true
                        else -> false
                    }
                }))


        // In the pull-to-refresh path the spinner turns on at Loading and off on every final
        // outcome. Errors go through the activity indicator, whose error state then hides the list
        // and disables pulling.
        binding.pullToRefresh.setOnRefreshListener {
            refreshContent {
                when(it){
                    is ResponseListener.Loading->{
                        binding.pullToRefresh.isRefreshing = true
                    }
                    is ResponseListener.Error->{
                        binding.activityIndicator.isError(it.response.errorMessage ?: LocalizedString.GeneralErrorInfo.stringRes)
                        binding.pullToRefresh.isRefreshing = false
                    }
                    is ResponseListener.Success->{
                        if(it.response.data != null){
                            val model = it.response.data!!
                            setModelToView(model)
                            binding.activityIndicator.isDone()
                            binding.pullToRefresh.isRefreshing = false
                        }
                        else{
                            binding.activityIndicator.isError(LocalizedString.GeneralErrorInfo.stringRes)
                            binding.pullToRefresh.isRefreshing = false
                        }
                    }
                }
            }
        }

        // The list is visible, and pull-to-refresh enabled, only in the done state. In the loading
        // and error states both are off, so the error view is the only way to retry from those
        // states.
        binding.activityIndicator.setStateListener(object : ActivityIndicatorFrameLayout.OnStateListener{
            override fun onStateError() {
                binding.pullToRefresh.isEnabled = false
                navigationListContainer.visibility = View.GONE
            }

            override fun onStateLoading() {
                binding.pullToRefresh.isEnabled = false
                navigationListContainer.visibility = View.GONE
            }

            override fun onStateDone() {
                binding.pullToRefresh.isEnabled = true
                navigationListContainer.visibility = View.VISIBLE
            }

        })

        // Starts in the loading state before the first request, so the list stays hidden until
        // loadContent reports a result.
        binding.activityIndicator.isLoading()
        // The error-button retry drives state through the manager passed to the callback rather
        // than the swipe spinner. A Success with null data still falls back to
        // binding.activityIndicator.
        binding.activityIndicator.setUpErrorView(ActivityIndicatorFrameLayout.ErrorConfig.WithErrorButton(LocalizedString.Refresh.toString(requireContext())){ manager ->
            refreshContent {
                when(it){
                    is ResponseListener.Loading->{
                        manager.isLoading()
                    }
                    is ResponseListener.Error->{
                        manager.isError(it.response.errorMessage ?: LocalizedString.GeneralErrorInfo.stringRes)
                    }
                    is ResponseListener.Success->{
                        if(it.response.data != null){
                            val model = it.response.data!!
                            setModelToView(model)
                            manager.isDone()
                        }
                        else{
                            binding.activityIndicator.isError(LocalizedString.GeneralErrorInfo.stringRes)
                        }
                    }
                }
            }
        })

        // Loading is ignored here because the indicator was already put into the loading state
        // above. Success also resets the swipe spinner, although nothing in this path turned it
        // on.
        loadContent {
            when(it){
                is ResponseListener.Loading->{

                }
                is ResponseListener.Error->{
                    binding.activityIndicator.isError(it.response.errorMessage ?: LocalizedString.GeneralErrorInfo.stringRes)
                }
                is ResponseListener.Success->{
                    if(it.response.data != null){
                        val model = it.response.data!!
                        setModelToView(model)
                        binding.activityIndicator.isDone()
                        binding.pullToRefresh.isRefreshing = false
                    }
                    else{
                        binding.activityIndicator.isError(LocalizedString.GeneralErrorInfo.stringRes)
                    }
                }
            }
        }

        // These hooks run after all listeners are wired and the first load has been requested. If
        // loadContent calls its closure synchronously, the model has already been set by the time
        // they run.
        onConfigView(binding.root)

        onConfigAdapter(adapter)
        return binding.root
    }

    /**
     * Implementations report results through the closure. A Success whose data is null is shown as
     * an error with the general error text, just like an Error without a message.
     */
    abstract fun loadContent(closure: (ResponseListener<DANavigationAreaLayout>) -> Unit)
    abstract fun refreshContent(closure: (ResponseListener<DANavigationAreaLayout>) -> Unit)



    /**
     * This is the single entry point for data into the list; every successful load or refresh
     * passes through here before the subclass hook runs.
     */
    private fun setModelToView(model: DANavigationAreaLayout){
        adapter.updateLayout(model)
        didSetModelToView(model)
    }

    open fun didSetModelToView(model: DANavigationAreaLayout){

    }
    open fun onConfigView(view: View){}
    open fun onConfigAdapter(adapter: ContwiseNavigationAreaListAdapter){}

    /**
     * Defaults to null; the value is passed only to the select processor when it is first created.
     */
    open fun usedMapLink(): String? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy. Any closure that reads binding must run before this point,
        // because binding throws once _binding is null.
        _binding = null
    }



    //**************************************************************
    // NavigationArea List Adapter Listener
    //**************************************************************
    override fun onClick(
            adapter: ContwiseNavigationAreaListAdapter,
            resItem: DANavigationAreaItem,
            view: View,
            indexPath: IndexPath
    ) {
        // A true result consumes the click, and the select processor is skipped; the view and
        // indexPath parameters are not used in this decision.
        if(customClickEvent(adapter, resItem)) return

        selectProcessor.didSelect(adapter, resItem)
    }

    /**
     * By default, no click is consumed, so every item goes to the select processor.
     */
    open fun customClickEvent(adapter: ContwiseNavigationAreaListAdapter, resItem: DANavigationAreaItem): Boolean{
        return false
    }
}

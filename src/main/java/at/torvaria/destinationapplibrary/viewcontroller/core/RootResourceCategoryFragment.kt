/*
 * Base fragment that shows resources and categories in one list, with the data supplied by
 * subclasses through loadContent for cached data and refreshContent for the latest data.
 * onCreateView wires the adapter, pull-to-refresh, the activity indicator's state listener and its
 * retry button, then starts loadContent. Each successful callback sends its pair through
 * setModelToView, which fills the adapter and then calls the didSetModelToView hook. Item taps
 * first go to the customClickEvent overloads, and the fragment opens the item itself only when
 * those return false.
 */
package at.torvaria.destinationapplibrary.viewcontroller.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import at.torvaria.baselibrary.customviewcontroller.BaseLKodeinSupportFragment
import at.torvaria.baselibrary.dao.Category
import at.torvaria.baselibrary.dao.model.MediumType
import at.torvaria.baselibrary.dao.model.resource.Resource
import at.torvaria.baselibrary.util.LocalizedString
import at.torvaria.baselibrary.util.NodeBox
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.IndexPath
import at.torvaria.destinationapplibrary.databinding.CoreFragmentResourcecategoryBinding
import at.torvaria.destinationapplibrary.view.ActivityIndicatorFrameLayout
import at.torvaria.destinationapplibrary.view.resourcecategory.ResourceCategoryAdapter
import at.torvaria.destinationapplibrary.view.util.DestinationOpeningProcessor
import at.torvaria.library.storehouse.ResponseListener

/**
 * Root class for Resources / Category classes
 */
abstract class RootResourceCategoryFragment : BaseLKodeinSupportFragment(), ResourceCategoryAdapter.OnItemClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment drops its reference to the
     * destroyed view hierarchy.
     */
    private var _binding: CoreFragmentResourcecategoryBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    /**
     * Recreated on every onCreateView, and being lateinit, reading it before the first
     * onCreateView throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: ResourceCategoryAdapter

    /**
     * @return `true` If a custom click event (`Resource`) was executed, else `false`
     */
    open fun customClickEvent(adapter: ResourceCategoryAdapter, itemRes: Resource): Boolean { return false }

    /**
     * @return `true` If a custom click event (`Category`) was executed, else `false`
     */
    open fun customClickEvent(adapter: ResourceCategoryAdapter, itemCat: NodeBox<Category>): Boolean { return false }

    /**
     * What to do after completely set up adapter
     */
    open fun onConfigAdapter(adapter: ResourceCategoryAdapter) {}

    /**
     * What to do after completely set up view
     */
    open fun onConfigView(view: View) {}

    /**
     * Get latest data
     *
     * @param closure ResponseListener<Pair<List<Resource>, List<NodeBox<Category>>>>
     */
    abstract fun refreshContent(closure: (ResponseListener<Pair<List<Resource>, List<NodeBox<Category>>>>) -> Unit)

    /**
     * Get cached data
     *
     * @param closure ResponseListener<Pair<List<Resource>, List<NodeBox<Category>>>>
     */
    abstract fun loadContent(closure: (ResponseListener<Pair<List<Resource>, List<NodeBox<Category>>>>) -> Unit)

    /**
     * @return url ref to map with pointer on relevant groups entries
     */
    open fun usedMapLink(): String? { return null }

    /**
     * What to do after model was set to view
     */
    open fun didSetModelToView(model: Pair<List<Resource>, List<NodeBox<Category>>>) {

    }

    /**
     * The pair's first element holds the resources and its second the category nodes. Both go into
     * the adapter before the hook runs, so didSetModelToView sees an updated adapter.
     */
    private fun setModelToView(model: Pair<List<Resource>, List<NodeBox<Category>>>) {
        adapter.updateResource(model.first)
        adapter.updateCategory(model.second)

        didSetModelToView(model)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this call the fragment's options menu callbacks are not invoked, so subclasses
        // could not add menu items.
        setHasOptionsMenu(true)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToParent is false because the fragment machinery attaches the returned root view
        // itself.
        _binding = CoreFragmentResourcecategoryBinding.inflate(inflater, container, false)

        // Passing this as the listener routes taps on both item kinds to the two onClick overloads
        // below.
        adapter = ResourceCategoryAdapter(requireContext(), this)
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireActivity())
            // The qualified this is needed because inside apply a plain adapter would mean the
            // RecyclerView's own adapter property.
            adapter = this@RootResourceCategoryFragment.adapter
        }

        binding.pullToRefresh.apply {
            setOnRefreshListener {
                // Each reported state is handled separately. Loading shows the spinner, while both
                // Error and Success end it.
                refreshContent {
                    when(it) {
                        is ResponseListener.Loading -> {
                            binding.pullToRefresh.isRefreshing = true
                        }
                        is ResponseListener.Error -> {
                            // When the response carries no message, the general error string is
                            // shown instead.
                            binding.activityIndicator.isError(it.response.errorMessage ?: LocalizedString.GeneralErrorInfo.getStringRes())
                            binding.pullToRefresh.isRefreshing = false
                        }
                        is ResponseListener.Success -> {
                            // A Success with null data is treated like an error, so the list is
                            // left unchanged.
                            it.response.data?.also {
                                setModelToView(it)
                                binding.activityIndicator.isDone()
                                binding.pullToRefresh.isRefreshing = false
                            } ?: run {
                                binding.activityIndicator.isError(LocalizedString.GeneralErrorInfo.getStringRes())
                                binding.pullToRefresh.isRefreshing = false
                            }
                        }
                    }
                }
            }
        }

        // The indicator state controls whether the list and pull-to-refresh can be used. While
        // loading or in error, both are hidden or disabled, and only the done state enables them,
        // so a pull can start only after content is shown.
        binding.activityIndicator.setStateListener(object : ActivityIndicatorFrameLayout.OnStateListener {
            override fun onStateError() {
                binding.pullToRefresh.isEnabled = false
                binding.recyclerView.visibility = View.GONE
            }

            override fun onStateLoading() {
                binding.pullToRefresh.isEnabled = false
                binding.recyclerView.visibility = View.GONE
            }

            override fun onStateDone() {
                binding.pullToRefresh.isEnabled = true
                binding.recyclerView.visibility = View.VISIBLE
            }
        })

        // Set default state
        binding.activityIndicator.isLoading()
        // The error view gets a retry button labelled with the localized Refresh text. Its handler
        // runs refreshContent and reports progress through the given manager rather than the
        // pull-to-refresh spinner.
        binding.activityIndicator.setUpErrorView(
            { manager: ActivityIndicatorFrameLayout.ErrorManager ->
                refreshContent {
                    when(it) {
                        is ResponseListener.Loading -> {
                            manager.isLoading()
                        }
                        is ResponseListener.Error -> {
                            manager.isError(it.response.errorMessage ?: LocalizedString.GeneralErrorInfo.getStringRes())
                        }
                        is ResponseListener.Success -> {
                            it.response.data?.also {
                                setModelToView(it)
                                manager.isDone()
                            } ?: run {
                                binding.activityIndicator.isError(LocalizedString.GeneralErrorInfo.getStringRes())
                            }
                        }
                    }
                }
            }.let { ActivityIndicatorFrameLayout.ErrorConfig.WithErrorButton(LocalizedString.Refresh.toString(requireContext()), it) }

        )

        // This fills the list at first from cached data. Loading is ignored because the indicator
        // was put into its loading state just before.
        loadContent {
            when (it) {
                is ResponseListener.Loading -> {

                }
                is ResponseListener.Error -> {
                    binding.activityIndicator.isError(it.response.errorMessage ?: LocalizedString.GeneralErrorInfo.getStringRes())
                }
                is ResponseListener.Success -> {
                    it.response.data?.also {
                        setModelToView(it)
                        binding.activityIndicator.isDone()
                        binding.pullToRefresh.isRefreshing = false
                    } ?: run {
                        binding.activityIndicator.isError(LocalizedString.GeneralErrorInfo.getStringRes())
                    }
                }
            }
        }

        // If loadContent answers synchronously, these hooks run after the model is already set.
        // Otherwise they run before it arrives, so they must not rely on adapter contents.
        onConfigView(binding.root)
        onConfigAdapter(adapter)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // From here until the next onCreateView, the binding accessor throws because it
        // dereferences null.
        _binding = null
    }

    override fun onClick(
        adapter: ResourceCategoryAdapter,
        itemRes: Resource,
        view: View,
        indexPath: IndexPath
    ) {
        // A subclass that returns true takes full charge of the tap, and the default opening below
        // is skipped.
        if(customClickEvent(adapter, itemRes)) {
            return
        }

        // Open item
        DestinationOpeningProcessor.openResource(
            requireContext(),
            itemRes.name,
            itemRes.teaser,
            itemRes.description,
            itemRes.mediums.filter {
                // Only image mediums are passed on, and any without a fullUri are dropped. For
                // example, one video plus two images, one of which lacks a URI, yield a single
                // URL.
                it.type == MediumType.Image
            }.mapNotNull {
                it.fullUri?.toString()
            }
        )
    }

    override fun onClick(
        adapter: ResourceCategoryAdapter,
        itemCat: NodeBox<Category>,
        view: View,
        indexPath: IndexPath
    ) {
        // After a false return, a category opens only if usedMapLink gives a link. With the
        // default null, tapping a category does nothing unless a subclass overrides one of these
        // two hooks.
        if(customClickEvent(adapter, itemCat)) {
            return
        }

        // Open item
        usedMapLink()?.let { mapLink ->
            DestinationOpeningProcessor.openWebCategory(
                requireContext(),
                itemCat.value.name,
                mapLink,
                itemCat.id,
                mutableMapOf()
            )
        }
    }
}

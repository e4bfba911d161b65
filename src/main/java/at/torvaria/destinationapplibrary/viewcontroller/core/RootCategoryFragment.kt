/*
 * Shows a tree of categories as a list inside a pull-to-refresh layout, wrapped by an activity
 * indicator, while subclasses decide how the data is loaded and refreshed. onCreateView sets up
 * the adapter, the dividers, and the handlers for refresh and error retry, then calls loadContent.
 * Every success path hands the NodeBox to setModelToView, which gives its children to the adapter
 * and then calls didSetModelToView. The indicator's state listener turns pull-to-refresh on and
 * off and shows or hides the list, so the list is visible only in the done state. A click goes
 * first to customClickEvent and, if that does not consume it, opens a web category when
 * usedMapLink returns a URL.
 */
package at.torvaria.destinationapplibrary.viewcontroller.core

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import at.torvaria.baselibrary.customviewcontroller.BaseLKodeinSupportFragment
import at.torvaria.baselibrary.dao.Category
import at.torvaria.baselibrary.util.LocalizedString
import at.torvaria.baselibrary.util.NodeBox
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.IndexPath
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.SectionedRecyclerViewAdapter
import at.torvaria.destinationapplibrary.R
import at.torvaria.destinationapplibrary.databinding.CoreFragmentCategoryBinding
import at.torvaria.destinationapplibrary.view.ActivityIndicatorFrameLayout
import at.torvaria.destinationapplibrary.view.DADividerItemDecoration
import at.torvaria.destinationapplibrary.view.category.CategoryAdapter
import at.torvaria.destinationapplibrary.view.util.DestinationOpeningProcessor
import at.torvaria.library.storehouse.ResponseListener

import java.util.LinkedHashMap

abstract class RootCategoryFragment : BaseLKodeinSupportFragment(), CategoryAdapter.OnItemClickListener {

    private var _binding: CoreFragmentCategoryBinding? = null
    /**
     * Non-null accessor that is valid only between onCreateView and onDestroyView; outside that
     * window _binding is null and this throws.
     */
    private val binding: CoreFragmentCategoryBinding get() = _binding!!

    private lateinit var adapter: CategoryAdapter

    /**
     * The subclass drives the closure with Loading, Error and Success values, and each caller
     * below handles all three states.
     */
    abstract fun loadContent(closure: (ResponseListener<NodeBox<Category>>) -> Unit)
    abstract fun refreshContent(closure: (ResponseListener<NodeBox<Category>>) -> Unit)
    /**
     * When this returns null, a click that customClickEvent did not consume does nothing.
     */
    open fun usedMapLink(): String? = null

    open fun onConfigView(view: View) {}
    open fun onConfigAdapter(adapter: CategoryAdapter) {}

    open fun customClickEvent(
        adapter: CategoryAdapter,
        itemCat: NodeBox<Category>
    ): Boolean {
        // Returning true makes onClick return before the default web-opening step.
        return false
    }

    /*
     * LifeCycle
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        _binding = CoreFragmentCategoryBinding.inflate(inflater, container, false)

        // rv
        adapter = CategoryAdapter(
            requireContext(),
            this
        )

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = this@RootCategoryFragment.adapter

            // no dividers are drawn for section headers and footers
            addItemDecoration(
                DADividerItemDecoration(
                    this.context,
                    R.drawable.divider,
                    Rect(0, 0, 0, 0),
                    10f,
                    10f,
                    exceptionByPosition = { position ->
                        val itemComponent = this@RootCategoryFragment.adapter.getTypeMetaByPosition(position)?.component
                        when (itemComponent) {
                            // Header and footer rows return true so the decoration skips them; a
                            // position with no type meta gives a null component and falls to else,
                            // so it still gets a divider.
                            SectionedRecyclerViewAdapter.ListComponent.HEADER,
                            SectionedRecyclerViewAdapter.ListComponent.FOOTER -> true
                            else -> false
                        }
                    })
            )
        }

        // rl
        binding.pullToRefresh.setOnRefreshListener {
            refreshContent {
                when (it) {
                    is ResponseListener.Loading -> {
                        // Pull-to-refresh path: the swipe spinner shows progress, and every
                        // outcome except Loading stops it.
                        binding.pullToRefresh.isRefreshing = true
                    }
                    is ResponseListener.Error -> {
                        binding.activityIndicator.isError(
                            it.response.errorMessage
                                ?: LocalizedString.GeneralErrorInfo.getStringRes()
                        )
                        binding.pullToRefresh.isRefreshing = false
                    }
                    is ResponseListener.Success -> {
                        // A Success carrying null data is shown as the general error, just like an
                        // Error without a message.
                        it.response.data?.also { data ->
                            setModelToView(data)
                            binding.activityIndicator.isDone()
                            binding.pullToRefresh.isRefreshing = false
                        } ?: run {
                            binding.activityIndicator
                                .isError(LocalizedString.GeneralErrorInfo.getStringRes())
                            binding.pullToRefresh.isRefreshing = false
                        }
                    }
                }
            }
        }

        // SELF INFO
        binding.activityIndicator.setStateListener(object : ActivityIndicatorFrameLayout.OnStateListener {

            override fun onStateLoading() {
                // Pull-to-refresh is disabled while loading or in error, so in those states the
                // error button is the only way to retry.
                binding.pullToRefresh.isEnabled = false
                binding.recyclerView.visibility = View.GONE
            }

            override fun onStateError() {
                binding.pullToRefresh.isEnabled = false
                binding.recyclerView.visibility = View.GONE
            }

            override fun onStateDone() {
                binding.pullToRefresh.isEnabled = true
                binding.recyclerView.visibility = View.VISIBLE
            }
        })

        // The indicator starts in loading state before loadContent runs, which keeps the list
        // hidden until the first successful result.
        binding.activityIndicator.isLoading()
        binding.activityIndicator.setUpErrorView(
            ActivityIndicatorFrameLayout.ErrorConfig.WithErrorButton(
                LocalizedString.Refresh.toString(
                    requireContext()
                )
            ) { errorManager ->
                refreshContent {
                    // The retry from the error button reports progress through errorManager
                    // instead of the swipe spinner.
                    when (it) {
                        is ResponseListener.Loading -> {
                            errorManager.isLoading()
                        }
                        is ResponseListener.Error -> {
                            errorManager.isError(
                                it.response.errorMessage
                                    ?: LocalizedString.GeneralErrorInfo.getStringRes()
                            )
                        }
                        is ResponseListener.Success -> {
                            // When data is null, the error is set on binding.activityIndicator
                            // directly rather than through errorManager.
                            it.response.data?.also { data ->
                                setModelToView(data)
                                errorManager.isDone()
                            } ?: binding.activityIndicator
                                .isError(LocalizedString.GeneralErrorInfo.getStringRes())
                        }
                    }
                }
            }
        )

        loadContent {
            // Loading needs no action here because the indicator was already switched to loading
            // above.
            when (it) {
                is ResponseListener.Loading -> {
                }
                is ResponseListener.Error -> {
                    binding.activityIndicator.isError(
                        it.response.errorMessage
                            ?: LocalizedString.GeneralErrorInfo.getStringRes()
                    )
                }
                is ResponseListener.Success -> {
                    it.response.data?.also { data ->
                        setModelToView(data)
                        binding.activityIndicator.isDone()
                        binding.pullToRefresh.isRefreshing = false
                    } ?: binding.activityIndicator
                        .isError(LocalizedString.GeneralErrorInfo.getStringRes())
                }
            }
        }

        // extension
        onConfigView(binding.root)
        // The hooks run after all wiring and after loadContent is requested, so overrides see a
        // fully configured view and adapter.
        onConfigAdapter(adapter)

        return binding.root
    }

    private fun setModelToView(model: NodeBox<Category>) {
        // Only the root's children become list content; the root node itself is never shown.
        adapter.updateContent(model.children)
        didSetModelToView(model)
    }

    open fun didSetModelToView(model: NodeBox<Category>) {}

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // From here on, any access through binding throws, so load and refresh callbacks must not
        // fire after the view is gone.
        _binding = null
    }

    /*
     *
     * Events
     *
     */

    override fun onClick(
        adapter: CategoryAdapter,
        itemCat: NodeBox<Category>,
        view: View,
        indexPath: IndexPath
    ) {

        val shouldInterceptEvent = customClickEvent(adapter, itemCat)
        if (shouldInterceptEvent) {
            return
        }

        usedMapLink()?.also {
            // Uses the tapped item's name as the toolbar title, the map link as the URL and the
            // node id as the category id, and passes an empty LinkedHashMap.
            DestinationOpeningProcessor.openWebCategory(
                context = requireContext(),
                toolbarTitle = itemCat.value.name,
                mapUrlString = it,
                catId = itemCat.id,
                LinkedHashMap()
            )
        }
    }
}

/*
 * Shows a pull-to-refresh content feed whose data subclasses supply through loadContent and
 * refreshContent. onCreateView inflates the binding and wires a grid layout manager and adapter to
 * the recycler view. It then registers three request paths: swipe refresh, the error view's retry
 * button and the initial load. Each path turns ResponseListener states into activity indicator
 * states and sends successful data through setModelToView. The indicator's state listener hides
 * the list and disables swiping on loading or error, and restores both on done. Item clicks go to
 * customClickEvent first, then to a lazily built select processor.
 */
package at.torvaria.destinationapplibrary.viewcontroller.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import at.torvaria.baselibrary.customviewcontroller.BaseLKodeinSupportFragment
import at.torvaria.baselibrary.util.LocalizedString
import at.torvaria.baselibrary.variousrecyclerview.sectionadapter.IndexPath
import at.torvaria.destinationapplibrary.dao.model.DAContentFeedItem
import at.torvaria.destinationapplibrary.dao.model.DAContentFeedLayout
import at.torvaria.destinationapplibrary.databinding.CoreFragmentStartBinding
import at.torvaria.destinationapplibrary.view.ActivityIndicatorFrameLayout
import at.torvaria.destinationapplibrary.view.DASpaceItemDecorator
import at.torvaria.destinationapplibrary.view.contentfeed.ContentFeedSelectProcessor
import at.torvaria.destinationapplibrary.view.contentfeed.DAContentFeedCollectionAdapter
import at.torvaria.destinationapplibrary.view.contentfeed.DAContentFeedGridLayoutManager
import at.torvaria.library.storehouse.ResponseListener

abstract class RootStartFragment : BaseLKodeinSupportFragment(), DAContentFeedCollectionAdapter.OnItemClickListener {

  /**
   * Backing field for the view binding; it is non-null only between onCreateView and
   * onDestroyView.
   */
  private var _binding: CoreFragmentStartBinding? = null

  private lateinit var adapter: DAContentFeedCollectionAdapter
  private lateinit var layoutManager: DAContentFeedGridLayoutManager

  /**
   * Must only be read while the view exists; reading it after onDestroyView throws because of the
   * !! on a null field.
   */
  private val binding get() = _binding!!

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Opts the fragment into options menu callbacks.
    setHasOptionsMenu(true)
  }

  override fun onResume() {
    super.onResume()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    _binding = CoreFragmentStartBinding.inflate(inflater, container, false)

    // The adapter is created first because the grid layout manager takes it as a constructor
    // argument.
    adapter = DAContentFeedCollectionAdapter(requireContext(), null, this)
    layoutManager = DAContentFeedGridLayoutManager(requireContext(), adapter)

    val rec = binding.recyclerView
    rec.layoutManager = layoutManager
    rec.adapter = adapter
    rec.addItemDecoration(
      DASpaceItemDecorator(
        15,
        15,
        15,
        15
      )
    )

    // Loading shows the swipe spinner, and every other outcome stops it. An Error, or a Success
    // with null data, puts the indicator into error state, which hides the list through the
    // listener below.
    binding.pullToRefresh.setOnRefreshListener {
      this.refreshContent {
        when (it) {
          is ResponseListener.Loading -> {
            binding.pullToRefresh.isRefreshing = true
          }
          is ResponseListener.Error -> {
            binding.activityIndicator.isError(it.response.errorMessage ?: LocalizedString.GeneralErrorInfo.stringRes)
            binding.pullToRefresh.isRefreshing = false
          }
          is ResponseListener.Success -> {
            if (it.response.data != null) {
              setModelToView(it.response.data!!, isFromNetwork = it.response.isNetworkResponse)

              binding.activityIndicator.isDone()
              binding.pullToRefresh.isRefreshing = false
            } else {
              binding.activityIndicator.isError(LocalizedString.GeneralErrorInfo.stringRes)
              binding.pullToRefresh.isRefreshing = false
            }
          }
        }

      }
    }
    // Ties swiping and list visibility to the indicator, so a refresh cannot be started while the
    // indicator is loading or showing an error.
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
    // The indicator enters loading before loadContent is called.
    binding.activityIndicator.isLoading()
    // Retry path: states are reported through the errorManager passed to the button callback. The
    // null-data branch calls binding.activityIndicator directly instead.
    binding.activityIndicator.setUpErrorView(
      ActivityIndicatorFrameLayout.ErrorConfig.WithErrorButton(LocalizedString.Refresh.toString(requireContext())) { errorManager ->
        refreshContent {
          when (it) {
            is ResponseListener.Loading -> {
              errorManager.isLoading()
            }
            is ResponseListener.Error -> {
              errorManager.isError(it.response.errorMessage ?: LocalizedString.GeneralErrorInfo.stringRes)
            }
            is ResponseListener.Success -> {
              if (it.response.data != null) {
                setModelToView(it.response.data!!, isFromNetwork = it.response.isNetworkResponse)

                errorManager.isDone()
              } else {
                binding.activityIndicator.isError(LocalizedString.GeneralErrorInfo.stringRes)
              }
            }
          }

        }
      }
    )


    // Initial load: Loading needs no handling here because the indicator was already set to
    // loading above.
    this.loadContent {
      when (it) {
        is ResponseListener.Loading -> {

        }
        is ResponseListener.Error -> {
          binding.activityIndicator.isError(it.response.errorMessage ?: LocalizedString.GeneralErrorInfo.stringRes)
        }
        is ResponseListener.Success -> {
          if (it.response.data != null) {
            setModelToView(it.response.data!!, isFromNetwork = it.response.isNetworkResponse)

            binding.activityIndicator.isDone()
            binding.pullToRefresh.isRefreshing = false
          } else {
            binding.activityIndicator.isError(LocalizedString.GeneralErrorInfo.stringRes)
          }
        }
      }

    }

    // These hooks run after all wiring, so subclasses receive a fully configured view and adapter.
    this.onConfigView(binding.root)
    this.onConfigAdapter(adapter)

    return binding.root
  }

  /**
   * Header data is passed only for a non-empty title. For example, a title of null or "" produces
   * no header, and any subTitle is then dropped as well.
   */
  private fun setModelToView(model: DAContentFeedLayout, isFromNetwork: Boolean) {
    if (!model.title.isNullOrEmpty()) {
      adapter.updateLayout(model, DAContentFeedCollectionAdapter.HeaderData(model.title, model.subTitle), isFromNetwork)
    } else {
      adapter.updateLayout(model, isFromNetwork = isFromNetwork)
    }

    // Runs after the adapter has been updated, so subclasses see the new layout already applied.
    this.didSetModelToView(model)
  }

  /**
   * Implementations report through the closure, which the handlers above accept being called once
   * per state: Loading, then Success or Error.
   */
  abstract fun loadContent(closure: (ResponseListener<DAContentFeedLayout>) -> Unit)
  abstract fun refreshContent(closure: (ResponseListener<DAContentFeedLayout>) -> Unit)

  open fun didSetModelToView(model: DAContentFeedLayout) {}

  open fun onConfigView(view: View) {}

  open fun onConfigAdapter(adapter: DAContentFeedCollectionAdapter) {}

  override fun onDestroyView() {
    super.onDestroyView()
    _binding = null
  }

  /**
   * Lazy, so requireContext and usedMapLink are first read on the first click, while the fragment
   * is attached. The map link is read only once, so later changes to it are not seen.
   */
  private val selectProcessor: ContentFeedSelectProcessor by lazy {
    ContentFeedSelectProcessor(requireContext(), this.usedMapLink())
  }

  override fun onClick(adapter: DAContentFeedCollectionAdapter, resItem: DAContentFeedItem, view: View, indexPath: IndexPath) {
    // A true result consumes the click, and the select processor is skipped.
    if (customClickEvent(adapter, resItem)) return

    this.selectProcessor.didSelect(adapter, resItem)
  }

  open fun customClickEvent(adapter: DAContentFeedCollectionAdapter, resItem: DAContentFeedItem): Boolean {
    return false
  }

  /**
   * Handed to the select processor when it is built; null by default.
   */
  open fun usedMapLink() : String? {
    return null
  }
}

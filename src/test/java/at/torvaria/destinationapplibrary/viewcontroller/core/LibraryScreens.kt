/*
 * Gives four library screens their data, each through a repository that Kodein injects, with every
 * request running in the fragment's own MainScope via the launch extension. loadContent uses the
 * repository's ordinary network mode and refreshContent uses TryUpdateFromNetwork. Each fragment
 * cancels its scope in onDestroy, so requests still running stop with the screen.
 * ResourceCategoryFragment chains two requests: it first loads the category, then loads the
 * resources filed under that category's children, and reports both as one result.
 */
package at.torvaria.destinationapplibrary.viewcontroller.core

import at.torvaria.baselibrary.dao.Category
import at.torvaria.baselibrary.dao.model.resource.Resource
import at.torvaria.baselibrary.util.NodeBox
import at.torvaria.destinationapplibrary.dao.model.DAContentFeedLayout
import at.torvaria.destinationapplibrary.dao.model.DANavigationAreaLayout
import at.torvaria.destinationapplibrary.repository.ContwiseConfigRepository
import at.torvaria.destinationapplibrary.repository.ContwiseResourceRepository
import at.torvaria.destinationapplibrary.repository.DAContentFeedRepository
import at.torvaria.destinationapplibrary.repository.DANavigationAreaRepository
import at.torvaria.library.storehouse.ResponseListener
import at.torvaria.library.storehouse.call.CallBuilder
import at.torvaria.library.storehouse.model.Response
import at.torvaria.library.storehouse.strategy.NetworkMode
import at.torvaria.library.storehouse.strategy.Strategy
import at.torvaria.rettungspunktetirol.R
import com.github.salomonbrys.kodein.instance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

// The library screens as an app using the library subclasses them (the README shows the same).

/** Runs this request in [scope] and hands its events (Loading, then Success or Error) to [closure]. */
fun <T> Strategy<*>.launch(scope: CoroutineScope, closure: (ResponseListener<T>) -> Unit) {
    // The handler is attached before launchExecute starts the request. T comes only from the
    // caller's closure and is not checked against the receiver's own type, since the receiver is a
    // Strategy<*>.
    setCallHandler(CallBuilder<T>().setResponseHandler(closure).build()).launchExecute(scope)
}

class CategoryFragment : RootCategoryFragment() {
    private val repository: ContwiseConfigRepository by instance()
    /**
     * MainScope runs on the main dispatcher, so the closures run on the main thread. It is
     * cancelled in onDestroy, after which this fragment cannot launch again.
     */
    private val scope = MainScope()

    override fun loadContent(closure: (ResponseListener<NodeBox<Category>>) -> Unit) =
        repository.getCategoryByExportName("rettungspunkte").launch(scope, closure)

    /**
     * TryUpdateFromNetwork asks the network even when a fresh stored copy exists, and falls back
     * to that copy if the network fails.
     */
    override fun refreshContent(closure: (ResponseListener<NodeBox<Category>>) -> Unit) =
        repository.getCategoryByExportName("rettungspunkte", NetworkMode.TryUpdateFromNetwork()).launch(scope, closure)

    /**
     * The path is appended without a leading slash, so the base URL string has to end with one.
     */
    override fun usedMapLink() = getString(R.string.rp_base_url_contwise_maps) + "map/default/locale/"

    /**
     * super runs first, then the cancel stops any request still pending, so no closure fires for a
     * destroyed screen.
     */
    override fun onDestroy() { super.onDestroy(); scope.cancel() }
}

class StartFragment : RootStartFragment() {
    private val repository: DAContentFeedRepository by instance()
    private val scope = MainScope()

    override fun loadContent(closure: (ResponseListener<DAContentFeedLayout>) -> Unit) =
        repository.getContentFeed().launch(scope, closure)

    override fun refreshContent(closure: (ResponseListener<DAContentFeedLayout>) -> Unit) =
        repository.getContentFeed(NetworkMode.TryUpdateFromNetwork()).launch(scope, closure)

    override fun onDestroy() { super.onDestroy(); scope.cancel() }
}

class AboutUsFragment : RootAboutUsFragment() {
    private val repository: DANavigationAreaRepository by instance()
    private val scope = MainScope()

    override fun loadContent(closure: (ResponseListener<DANavigationAreaLayout>) -> Unit) =
        repository.getNavigationArea().launch(scope, closure)

    override fun refreshContent(closure: (ResponseListener<DANavigationAreaLayout>) -> Unit) =
        repository.getNavigationArea(NetworkMode.TryUpdateFromNetwork()).launch(scope, closure)

    override fun usedMapLink() = getString(R.string.rp_base_url_contwise_maps) + "map/default/locale/"

    override fun onDestroy() { super.onDestroy(); scope.cancel() }
}

/** The child categories of "rettungspunkte" with the resources filed under them. */
class ResourceCategoryFragment : RootResourceCategoryFragment() {
    private val categories: ContwiseConfigRepository by instance()
    private val resources: ContwiseResourceRepository by instance()
    private val scope = MainScope()

    /**
     * Unlike the other fragments, this one passes Normal explicitly, because load needs one mode
     * for both of its requests.
     */
    override fun loadContent(closure: (ResponseListener<Pair<List<Resource>, List<NodeBox<Category>>>>) -> Unit) =
        load(NetworkMode.Normal(), closure)

    override fun refreshContent(closure: (ResponseListener<Pair<List<Resource>, List<NodeBox<Category>>>>) -> Unit) =
        load(NetworkMode.TryUpdateFromNetwork(), closure)

    private fun load(mode: NetworkMode, closure: (ResponseListener<Pair<List<Resource>, List<NodeBox<Category>>>>) -> Unit) {
        // The type argument is spelled out because the Strategy<*> receiver gives nothing to infer
        // the closure's type from.
        categories.getCategoryByExportName("rettungspunkte", mode).launch<NodeBox<Category>>(scope) { category ->
            val node = (category as? ResponseListener.Success)?.response?.data
            // The caller hears this request's Loading, then one outcome. The resource request's
            // own Loading is dropped, so there is never a second Loading.
            when {
                category is ResponseListener.Loading -> closure(ResponseListener.Loading)
                // An Error and a data-less Success both end up here. The original error is not
                // passed on; a fresh multi error is built instead. Otherwise the resources are
                // fetched for the ids of the node's children, and a Success pairs them (empty if
                // the data is null) with those same child nodes.
                node == null -> closure(ResponseListener.Error(Response.errorByMulti()))
                else -> resources.getResourceByCategories("rettungspunkte", node.children.map { it.id }, mode)
                    .launch<List<Resource>>(scope) { resource ->
                        when (resource) {
                            is ResponseListener.Loading -> {}
                            is ResponseListener.Error -> closure(ResponseListener.Error(Response.errorByMulti()))
                            is ResponseListener.Success -> closure(ResponseListener.Success(
                                Response.multiSuccess(Pair(resource.response.data.orEmpty(), node.children))))
                        }
                    }
            }
        }
    }

    /**
     * The nested resource request runs in the same scope, so this cancel stops it too.
     */
    override fun onDestroy() { super.onDestroy(); scope.cancel() }
}

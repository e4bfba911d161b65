/*
 * Runs the home screen's content feed and user requests in the ViewModel's coroutine scope. create
 * fetches the activity-scoped instance and calls init to set both repositories, and every request
 * method needs that first. Each request method wraps the caller's closure in a FoundationCall,
 * asks a repository for a request, attaches the call as its handler and launches it, so the result
 * reaches the closure as a ResponseListener.
 */
package at.torvaria.rettungspunktetirol.viewcontroller.home

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import at.torvaria.destinationapplibrary.dao.model.DAContentFeedLayout
import at.torvaria.destinationapplibrary.repository.DAContentFeedRepository
import at.torvaria.library.storehouse.ResponseListener
import at.torvaria.library.storehouse.call.CallBuilder
import at.torvaria.library.storehouse.call.FoundationCall
import at.torvaria.library.storehouse.strategy.NetworkMode
import at.torvaria.rettungspunktetirol.dao.model.user.User
import at.torvaria.rettungspunktetirol.repository.UserRepository

class HomeViewModel : ViewModel() {

    /**
     * These stay unset until init runs, and a request made before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var contentFeedRepository: DAContentFeedRepository
    private lateinit var userRepository: UserRepository

    /**
     * make sure to init local values before
     *
     */
    fun init(contentFeedRepository: DAContentFeedRepository, userRepository: UserRepository){

        this.contentFeedRepository = contentFeedRepository
        this.userRepository = userRepository
    }

    fun loadContentFeed(networkMode: NetworkMode = NetworkMode.Normal(), closure: ((ResponseListener<DAContentFeedLayout?>) -> Unit)){

        // Wraps the closure as the response handler.
        var call: FoundationCall = CallBuilder<DAContentFeedLayout?>().setResponseHandler(closure).build()

        // The chosen mode, NetworkMode.Normal() unless the caller passes another, goes straight to
        // the repository, which builds the request from it.
        val request = contentFeedRepository.getContentFeed(networkMode)

        // launchExecute is given viewModelScope, which is cancelled when the ViewModel is cleared.
        request.setCallHandler(call).launchExecute(this.viewModelScope)
    }

    fun refreshContentFeed(closure: ((ResponseListener<DAContentFeedLayout?>) -> Unit)){

        var call: FoundationCall = CallBuilder<DAContentFeedLayout?>().setResponseHandler(closure).build()

        // Works like loadContentFeed, but always uses TryUpdateFromNetwork instead of a mode
        // chosen by the caller.
        val request = contentFeedRepository.getContentFeed(NetworkMode.TryUpdateFromNetwork())

        request.setCallHandler(call).launchExecute(this.viewModelScope)
    }

    fun authenticate(networkMode: NetworkMode = NetworkMode.Normal(), closure: ((ResponseListener<User?>) -> Unit)) {

        val call: FoundationCall = CallBuilder<User?>().setResponseHandler(closure).build()

        val request = userRepository.authenticate(networkMode)

        request.setCallHandler(call).launchExecute(this.viewModelScope)
    }

    companion object {

        fun create(activity: FragmentActivity,
                   context: Application,
                   contentFeedRepository: DAContentFeedRepository,
                   userRepository: UserRepository): HomeViewModel {

            // ViewModelProvider returns the same instance for the same activity, so a repeated
            // create hands back that instance and init replaces its repositories.
            val model = ViewModelProvider(activity).get(HomeViewModel::class.java)
            model.init(contentFeedRepository, userRepository)

            return model
        }
    }
}

/*
 * Runs the user authentication requests for the settings screen through a UserRepository supplied
 * after construction. Each request method wraps the caller's closure as the response handler of a
 * built call, attaches it to the repository request and launches it in viewModelScope. Obtain
 * instances with create, which also calls init; calling authenticate or authenticateJWT before
 * init fails because the repository is not yet set.
 */
package at.torvaria.rettungspunktetirol.viewcontroller.settings

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import at.torvaria.library.storehouse.ResponseListener
import at.torvaria.library.storehouse.call.CallBuilder
import at.torvaria.library.storehouse.strategy.NetworkMode
import at.torvaria.rettungspunktetirol.dao.model.user.User
import at.torvaria.rettungspunktetirol.repository.UserRepository

class SettingsViewModel : ViewModel() {

    /**
     * Set only by init; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var userRepository: UserRepository

    fun init(userRepository: UserRepository) {
        this.userRepository = userRepository
    }

    fun authenticate(
        networkMode: NetworkMode = NetworkMode.Normal(),
        closure: (ResponseListener<User>) -> Unit
    ) {
        val call = CallBuilder<User>().setResponseHandler(closure).build()
        // The request runs in viewModelScope, which is cancelled when this ViewModel is cleared.
        userRepository.authenticate(networkMode).setCallHandler(call).launchExecute(viewModelScope)
    }

    fun authenticateJWT(
        username: String,
        password: String,
        closure: (ResponseListener<String>) -> Unit
    ) {
        val call = CallBuilder<String>().setResponseHandler(closure).build()
        userRepository.authenticateJWT(
            username,
            password
        )
            .setCallHandler(call)
            .launchExecute(viewModelScope)
    }

    companion object {

        fun create(
            activity: FragmentActivity, context: Application,
            userRepository: UserRepository
        ): SettingsViewModel {
            // ViewModelProvider hands back the same instance for the same activity, and init runs
            // again each time, so the repository passed last replaces any earlier one.
            val model = ViewModelProvider(activity).get(SettingsViewModel::class.java)
            model.init(userRepository)
            return model
        }
    }
}

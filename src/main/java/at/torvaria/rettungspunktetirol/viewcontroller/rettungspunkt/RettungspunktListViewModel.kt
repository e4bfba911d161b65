/*
 * Loads, deletes and uploads Rettungspunkt records through two repositories, starting each
 * repository call in viewModelScope so it is bound to this ViewModel's lifetime. The fields are
 * lateinit, so init (usually via create) must run before any other method or they throw. Load and
 * upload wrap the caller's closure into a call built by CallBuilder and attach it to the
 * repository request, which is how results reach the caller; delete attaches none.
 */
package at.torvaria.rettungspunktetirol.viewcontroller.rettungspunkt

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import at.torvaria.library.storehouse.ResponseListener
import at.torvaria.library.storehouse.call.CallBuilder
import at.torvaria.rettungspunktetirol.dao.model.rettungspunkt.Rettungspunkt
import at.torvaria.rettungspunktetirol.dao.model.rettungspunkt.RettungspunktUploadResponse
import at.torvaria.rettungspunktetirol.repository.RettungspunktRepository
import at.torvaria.rettungspunktetirol.repository.RettungspunktUploadListener
import at.torvaria.rettungspunktetirol.repository.RettungspunktUploadRepository
import at.torvaria.rettungspunktetirol.repository.UserRepository

class RettungspunktListViewModel : ViewModel() {

    lateinit var rettungspunktRepository: RettungspunktRepository
    lateinit var rettungspunktUploadRepository: RettungspunktUploadRepository
    lateinit var context: Context

    /**
     * Each call overwrites all three fields, so a shared instance always uses the most recently
     * passed repositories and context.
     */
    fun init(
        rettungspunktRepository: RettungspunktRepository,
        rettungspunktUploadRepository: RettungspunktUploadRepository,
        context: Context
    ) {
        this.rettungspunktRepository = rettungspunktRepository
        this.rettungspunktUploadRepository = rettungspunktUploadRepository
        this.context = context
    }

    fun loadRettungspunkte(closure: ((ResponseListener<List<Rettungspunkt>>) -> Unit)) {
        val call = CallBuilder<List<Rettungspunkt>>().setResponseHandler(closure).build()

        // Either all points or only those still in the "new" workflow state
        val showAllRettungspunkte = PreferenceManager
            .getDefaultSharedPreferences(context)
            .getBoolean(UserRepository.PREF_SHOW_ALL_RETTUNGSPUNKTE, false)

        // The preference defaults to false, so until the user sets it only WORKFLOW_STATUS_NEW
        // points are listed.
        if (showAllRettungspunkte) {
            rettungspunktRepository.findAllRettungspunkte()
                .setCallHandler(call)
                .launchExecute(viewModelScope)
        } else {
            rettungspunktRepository.findRettungspunkteWithStatus(Rettungspunkt.WORKFLOW_STATUS_NEW)
                .setCallHandler(call)
                .launchExecute(viewModelScope)
        }
    }

    /**
     * No call handler is attached, so the caller is not told when or whether the deletion
     * finished.
     */
    fun deleteRettungspunkte(ids: List<Int>) {
        rettungspunktRepository.deleteRettungspunkt(ids)
            .launchExecute(viewModelScope)
    }

    /**
     * The listener is handed to the repository, while the closure receives the final list of
     * upload responses.
     */
    fun uploadRettungspunkte(
        rettungspunkte: List<Rettungspunkt>,
        listener: RettungspunktUploadListener,
        closure: ((ResponseListener<List<RettungspunktUploadResponse>>) -> Unit)
    ) {
        val call = CallBuilder<List<RettungspunktUploadResponse>>().setResponseHandler(closure).build()

        rettungspunktUploadRepository.uploadRettungspunkte(rettungspunkte, listener)
            .setCallHandler(call)
            .launchExecute(viewModelScope)
    }

    companion object {
        fun create(
            activity: FragmentActivity,
            rettungspunktRepository: RettungspunktRepository,
            rettungspunktUploadRepository: RettungspunktUploadRepository,
            context: Context
        ): RettungspunktListViewModel {
            // Scoped to the activity, so every create from the same activity returns one shared
            // instance and re-runs init on it.
            val model = ViewModelProvider(activity)
                .get(RettungspunktListViewModel::class.java)

            model.init(rettungspunktRepository, rettungspunktUploadRepository, context)

            return model
        }
    }
}

/*
 * Saves, updates and deletes Rettungspunkt records through repository requests run in the
 * ViewModel's coroutine scope. create fetches the activity-scoped instance and calls init, which
 * must run before either request method. Saving wraps the caller's closure in a FoundationCall, so
 * the Int result comes back through a ResponseListener. Deleting launches its request with no
 * handler.
 */
package at.torvaria.rettungspunktetirol.viewcontroller.rettungspunkt

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import at.torvaria.library.storehouse.ResponseListener
import at.torvaria.library.storehouse.call.CallBuilder
import at.torvaria.library.storehouse.call.FoundationCall
import at.torvaria.rettungspunktetirol.dao.model.rettungspunkt.Rettungspunkt
import at.torvaria.rettungspunktetirol.repository.RettungspunktRepository
import at.torvaria.rettungspunktetirol.repository.RettungspunktUploadRepository

class RettungspunktContentViewModel: ViewModel() {

    /**
     * These stay unset until init runs, and a request made before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rettungspunktRepository: RettungspunktRepository
    private lateinit var rettungspunktUploadRepository: RettungspunktUploadRepository

    fun init(
        rettungspunktRepository: RettungspunktRepository,
        rettungspunktUploadRepository: RettungspunktUploadRepository) {

        this.rettungspunktRepository = rettungspunktRepository
        this.rettungspunktUploadRepository = rettungspunktUploadRepository
    }

    /**
     * The closure receives a ResponseListener carrying the Int that the save or update request
     * yields.
     */
    fun saveOrUpdateRettungspunkt(rettungspunkt: Rettungspunkt, closure: ((ResponseListener<Int>) -> Unit)) {

        val call: FoundationCall = CallBuilder<Int>().setResponseHandler(closure).build()

        val request = rettungspunktRepository.saveOrUpdateRettungspunkt(rettungspunkt)

        request.setCallHandler(call).launchExecute(this.viewModelScope)
    }

    fun deleteRettungspunkt(ids: List<Int>) {
        //does not need Live Data

        val request = rettungspunktRepository.deleteRettungspunkt(ids)

        // No call handler is attached, so the caller learns nothing of the outcome.
        request.launchExecute(this.viewModelScope)
    }

    companion object {

        fun create(
            activity: FragmentActivity,
            context: Application,
            rettungspunktRepository: RettungspunktRepository,
            rettungspunktUploadRepository: RettungspunktUploadRepository): RettungspunktContentViewModel {

            // The same activity yields the same instance, so repeated create calls re-run init on
            // it.
            val model = ViewModelProvider(activity).get(RettungspunktContentViewModel::class.java)
            model.init(rettungspunktRepository, rettungspunktUploadRepository)

            return model
        }
    }

}

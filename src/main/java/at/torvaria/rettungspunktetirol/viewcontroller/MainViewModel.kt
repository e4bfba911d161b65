/*
 * Keeps the state MainActivity passes between tabs, a camera image uri and a draft Rettungspunkt,
 * in an androidx ViewModel so it outlives configuration changes.
 */
package at.torvaria.rettungspunktetirol.viewcontroller

import android.app.Application
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import at.torvaria.rettungspunktetirol.dao.model.rettungspunkt.Rettungspunkt

class MainViewModel : ViewModel() {

    companion object {

        fun create(
                activity: FragmentActivity,
                context: Application
        ): MainViewModel {
            // ViewModelProvider returns the existing instance for this activity when there is one,
            // so init runs on every create call, including for a reused instance.
            val viewModel: MainViewModel = ViewModelProvider(activity).get(MainViewModel::class.java)
            viewModel.init()
            return viewModel
        }
    }

    var imageUriFromCamera: Uri? = null
    var tempRettungspunkt: Rettungspunkt? = null

    fun init() {
    }
}

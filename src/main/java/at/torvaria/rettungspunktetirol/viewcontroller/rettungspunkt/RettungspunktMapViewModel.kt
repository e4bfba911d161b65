/*
 * Holds a view model scoped to the given activity, with an empty init hook.
 */
package at.torvaria.rettungspunktetirol.viewcontroller.rettungspunkt

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class RettungspunktMapViewModel: ViewModel(){
        // Public API


        fun init(){


        }


        companion object {
            fun create(activity: FragmentActivity, context: Application): RettungspunktMapViewModel {
            // ViewModelProvider returns the same instance for the activity each time, so init runs
            // again on every create call.
            with( ViewModelProvider(activity).get(RettungspunktMapViewModel::class.java)){

                init()

                return this
            }
        }
    }
}

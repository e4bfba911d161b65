/*
 * Resource content screen that, when the base class calls onConfigView, gives the toolbar the
 * accent color and the title text the primary color.
 */
package at.torvaria.rettungspunktetirol.viewcontroller.resource

import android.view.View
import at.torvaria.destinationapplibrary.viewcontroller.resource.ResourceContentActivity
import at.torvaria.rettungspunktetirol.R

class RTResourceContentActivity: ResourceContentActivity() {

    override fun onConfigView(view: View) {

        setToolbarBackgroundcolor(getColor(R.color.colorAccent))
        setTextTitleColor(getColor(R.color.colorPrimary))
    }
}

/*
 * Default web view activity that keeps the base class's behavior, except that onCreate, after
 * super.onCreate, sets the toolbar background to the app's accent color.
 */
package at.torvaria.rettungspunktetirol.viewcontroller.resource

import android.os.Bundle
import at.torvaria.destinationapplibrary.viewcontroller.webview.DefaultWebViewActivity
import at.torvaria.rettungspunktetirol.R

class RTWebViewActivity: DefaultWebViewActivity() {

    ///////////////////////////////
    //      Lifecycle env
    ///////////////////////////////

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbarBackgroundcolor(this.resources.getColor(R.color.colorAccent))
    }

}

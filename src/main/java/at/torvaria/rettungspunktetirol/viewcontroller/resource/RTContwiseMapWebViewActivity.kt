/*
 * Map web view activity that keeps the base class's setup and, after super.onCreate, sets the
 * toolbar background to the app's accent color.
 */
package at.torvaria.rettungspunktetirol.viewcontroller.resource

import android.os.Bundle
import at.torvaria.destinationapplibrary.viewcontroller.webview.ContwiseMapWebViewActivity
import at.torvaria.rettungspunktetirol.R

class RTContwiseMapWebViewActivity: ContwiseMapWebViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbarBackgroundcolor(this.resources.getColor(R.color.colorAccent))
    }
}

/*
 * Builds explicit Intents that open the library's web-view and resource screens, or hands a link
 * to the external browser. Each method fills extras under string keys that the receiving activity
 * has to read under the same names. The map screen always gets mapUrlString, parameter and
 * toolbar_title. It also gets one of resource_id, category_id or search_text, depending on the
 * method. Every method starts the activity straight away from the given context.
 */
package at.torvaria.destinationapplibrary.view.util

import android.content.Context
import android.content.Intent

import at.torvaria.baselibrary.anko.browse
import at.torvaria.baselibrary.extenstion.putExtra
import at.torvaria.destinationapplibrary.dao.model.DAImageMedium
import at.torvaria.destinationapplibrary.dao.model.DALinkTargetType
import at.torvaria.destinationapplibrary.viewcontroller.resource.ResourceContent
import at.torvaria.destinationapplibrary.viewcontroller.resource.ResourceContentActivity
import at.torvaria.destinationapplibrary.viewcontroller.webview.ContwiseMapWebViewActivity
import at.torvaria.destinationapplibrary.viewcontroller.webview.DefaultWebViewActivity

object DestinationOpeningProcessor {

    /**
     * Opens the map web view for one resource, with resId stored under resource_id. Intent has no
     * putExtra overload for a Map, so the parameter extra goes through the imported putExtra
     * extension.
     */
    fun openWebResource(context: Context, toolbarTitle: String? = null, mapUrlString: String, resId: Long, parameter: Map<String, Any>) {
        val intent = Intent(context, ContwiseMapWebViewActivity::class.java)
        intent.putExtra("mapUrlString", mapUrlString)
        intent.putExtra("resource_id", resId)
        intent.putExtra("parameter", parameter)
        intent.putExtra("toolbar_title", toolbarTitle)
        context.startActivity(intent)
    }

    /**
     * Sends the same extras as openWebResource, except that the id is stored under category_id.
     */
    fun openWebCategory(context: Context, toolbarTitle: String? = null, mapUrlString: String, catId: Long, parameter: Map<String, Any>) {
        val intent = Intent(context, ContwiseMapWebViewActivity::class.java)
        intent.putExtra("mapUrlString", mapUrlString)
        intent.putExtra("category_id", catId)
        intent.putExtra("parameter", parameter)
        intent.putExtra("toolbar_title", toolbarTitle)
        context.startActivity(intent)
    }


    /**
     * Sends search_text instead of an id. When toolbarTitle is left at its null default, a null
     * String extra is stored under toolbar_title.
     */
    fun openAndSearchWebContent(context: Context, toolbarTitle: String? = null, searchText: String, mapUrlString: String, parameter: Map<String, Any>) {
        val intent = Intent(context, ContwiseMapWebViewActivity::class.java)
        intent.putExtra("mapUrlString", mapUrlString)
        intent.putExtra("search_text", searchText)
        intent.putExtra("toolbar_title", toolbarTitle)
        intent.putExtra("parameter", parameter)
        context.startActivity(intent)
    }

    /**
     * Opens the link outside the app through the browse extension, with no in-app screen or title.
     */
    fun openLink(context: Context, link: String) {
        context.browse(link)
    }

    /**
     * With BLANK the link goes to the external browser and toolbarTitle is ignored. With SELF the
     * link is shown in DefaultWebViewActivity.
     */
    fun openLink(context: Context, toolbarTitle: String? = null, linkTarget: DALinkTargetType, link: String) {
        when (linkTarget) {
            DALinkTargetType.BLANK -> {
                context.browse(link)
            }
            DALinkTargetType.SELF -> {
                val intent = Intent(context, DefaultWebViewActivity::class.java)
                intent.putExtra("mapUrlString", link)
                // This key is camelCase toolbarTitle, unlike the toolbar_title key used for the
                // map screen.
                intent.putExtra("toolbarTitle", toolbarTitle)
                context.startActivity(intent)
            }
        }
    }


    /**
     * Packs the texts and images into a single resourceContent extra, with null passed as the
     * fourth constructor argument. Each path becomes one DAImageMedium, so two paths give a
     * two-element list and an empty list gives an empty one.
     */
    fun openResource(context: Context, title: String?, teaser: String?, description: String?, imagePathList: List<String>) {
        val intent = Intent(context, ResourceContentActivity::class.java)
        intent.putExtra("resourceContent", ResourceContent(
            title,
            teaser,
            description,
            null,
            imagePathList.mapTo(mutableListOf()) { DAImageMedium(it) }
        ))
        context.startActivity(intent)
    }

}

package at.torvaria.baselibrary.anko

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens [url] in an outside browser with an [Intent.ACTION_VIEW] intent.
 *
 * No FLAG_ACTIVITY_NEW_TASK is set, so the receiver should be an Activity context.
 *
 * @return false when no app can show the url
 */
fun Context.browse(url: String): Boolean {
    return try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}

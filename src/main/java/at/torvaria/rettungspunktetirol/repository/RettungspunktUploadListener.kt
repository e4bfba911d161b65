/*
 * Callback contract for a Rettungspunkt upload: progress reports item and medium counters, and
 * mediumUploadError hands over the failing point, its protocol index, the medium URI and index,
 * and the network result.
 */
package at.torvaria.rettungspunktetirol.repository

import android.net.Uri

import at.torvaria.baselibrary.dao.model.Medium
import at.torvaria.baselibrary.oldcacheabletool.NetworkBoundData
import at.torvaria.rettungspunktetirol.dao.model.rettungspunkt.Rettungspunkt

interface RettungspunktUploadListener {
    /**
     * currentRettungspunktMediumProgress defaults to 0, so callers that don't track per-medium
     * progress can leave it out.
     */
    fun progress(
        totalItems: Int,
        currentItem: Int,
        totalMediums: Int,
        currentMedium: Int,
        currentRettungspunktMediumProgress: Int = 0
    )

    fun mediumUploadError(
        rettungspunkt: Rettungspunkt,
        protocolIndex: Int,
        uri: Uri,
        mediumIndex: Int,
        uploadResult: NetworkBoundData<Medium>
    )
}

/*
 * Plain mutable holder for an id, a src string and a baseUrl.
 */
package at.torvaria.rettungspunktetirol.dao.model.rettungspunkt

data class MediumUploadResponse(
    var id: Int,
    var src: String,
    var baseUrl: String,
)

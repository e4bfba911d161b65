package at.torvaria.rettungspunktetirol.dao.model.rettungspunkt

/**
 * The server's reply to a created Rettungspunkt; its id is kept as the point's server id.
 */
data class RettungspunktUploadResponse(
    var id: Int,
)

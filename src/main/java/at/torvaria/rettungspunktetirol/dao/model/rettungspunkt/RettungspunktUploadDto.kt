/*
 * Immutable upload payload built by Rettungspunkt.getUploadDto, joining the point's data with
 * uploaded medium ids.
 */
package at.torvaria.rettungspunktetirol.dao.model.rettungspunkt

import java.util.Date

data class RettungspunktUploadDto(
    val name: String?,
    val additionalInfo: String?,
    val coordinates: String?,
    val mediumIds: List<Int>,
    val created: Date,
    val creationDate: Date,
    val qrCode: String?
)

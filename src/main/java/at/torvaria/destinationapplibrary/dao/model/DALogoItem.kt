/*
 * One logo: a required icon path and an optional link.
 */
package at.torvaria.destinationapplibrary.dao.model

data class DALogoItem(
    var iconPath: String,
    var link: String?
)

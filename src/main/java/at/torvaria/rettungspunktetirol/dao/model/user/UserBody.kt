/*
 * Credentials and API key sent to the JWT authentication call.
 */
package at.torvaria.rettungspunktetirol.dao.model.user

data class UserBody(
    var username: String?,
    var password: String?,
    var apiKey: String?
)

/*
 * Room entity for a user, keyed by userId, with an ignored computed name formatted as "lastname,
 * firstname".
 */
package at.torvaria.rettungspunktetirol.dao.model.user

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity
data class User(
    var firstname: String?=null,
    var lastname: String?=null,
    var email: String?=null,
    @PrimaryKey
    var userId: Long?=-12,
) {
    @get:Ignore
    val currentFullName: String
        get() = "$lastname, $firstname"
}

/*
 * Maps the JSON link targets "_blank" and "_self" to constants.
 */
package at.torvaria.destinationapplibrary.dao.model

import com.google.gson.annotations.SerializedName

enum class DALinkTargetType {

    @SerializedName("_blank")
    BLANK,

    @SerializedName("_self")
    SELF

}

/*
 * Layout styles keyed by JSON name; only linearVertical is defined.
 */
package at.torvaria.destinationapplibrary.dao.model

import com.google.gson.annotations.SerializedName

enum class DALayoutStyleType {

    @SerializedName("linearVertical")
    LINEAR_VERTICAL;

}

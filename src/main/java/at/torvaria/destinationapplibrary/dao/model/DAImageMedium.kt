/*
 * Wraps a single image path so it can be passed between Android components as a Parcelable.
 */
package at.torvaria.destinationapplibrary.dao.model

import android.os.Parcel
import android.os.Parcelable

class DAImageMedium(var fullPath: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes only fullPath, which createFromParcel reads back in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fullPath)
    }

    companion object {
        /**
         * Exposed as a static field because Android looks up CREATOR by that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DAImageMedium> = Creator()
    }

    class Creator : Parcelable.Creator<DAImageMedium> {
        override fun createFromParcel(parcel: Parcel): DAImageMedium {
            // A null string in the parcel throws here.
            return DAImageMedium(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<DAImageMedium?> {
            return arrayOfNulls(size)
        }
    }
}

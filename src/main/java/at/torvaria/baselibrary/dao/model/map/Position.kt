package at.torvaria.baselibrary.dao.model.map

import android.os.Parcel
import android.os.Parcelable

/**
 * A geographic position in degrees.
 */
class Position(val lat: Double, val lng: Double) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(lat)
        dest.writeDouble(lng)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Position> = Creator()

        /**
         * Builds a position from coordinates in x, y, z order: x is the longitude, y the latitude
         * and z the altitude. A position keeps no altitude, so z is dropped.
         */
        @Suppress("UNUSED_PARAMETER")
        fun fromXYZ(x: Double, y: Double, z: Double): Position {
            return Position(y, x)
        }
    }

    class Creator : Parcelable.Creator<Position> {
        override fun createFromParcel(parcel: Parcel): Position {
            // Reads in the order writeToParcel writes: lat, then lng.
            return Position(parcel.readDouble(), parcel.readDouble())
        }

        override fun newArray(size: Int): Array<Position?> {
            return arrayOfNulls(size)
        }
    }
}

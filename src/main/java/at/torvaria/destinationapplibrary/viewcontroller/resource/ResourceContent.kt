/*
 * Carries a resource's title, teaser, description, date and image media between Android components
 * by implementing Parcelable by hand. writeToParcel writes the four strings, then the image count,
 * then each medium's own parcel data. CREATOR reads the values back in exactly that order, so any
 * field added or reordered in one must be mirrored in the other.
 */
package at.torvaria.destinationapplibrary.viewcontroller.resource

import android.os.Parcel
import android.os.Parcelable

import at.torvaria.destinationapplibrary.dao.model.DAImageMedium

/**
 * [ResourceContent] model
 */
data class ResourceContent(
    var title: String?,
    var teaser: String?,
    var description: String?,
    var date: String?,
    var images: List<DAImageMedium>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(teaser)
        parcel.writeString(description)
        parcel.writeString(date)
        // The count tells the reader how many media follow; with two images this writes 2 and then
        // both media one after another.
        parcel.writeInt(images.size)
        for (image in images) {
            image.writeToParcel(parcel, flags)
        }
    }

    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResourceContent> {
        override fun createFromParcel(parcel: Parcel): ResourceContent {
            val title = parcel.readString()
            val teaser = parcel.readString()
            val description = parcel.readString()
            val date = parcel.readString()
            // images are written as a count followed by the plain media
            val size = parcel.readInt()
            val images = ArrayList<DAImageMedium>(size)
            for (i in 0 until size) {
                // Each read depends on DAImageMedium consuming exactly what its writeToParcel
                // wrote, so the next medium starts at the right position.
                images.add(DAImageMedium.CREATOR.createFromParcel(parcel))
            }
            return ResourceContent(title, teaser, description, date, images)
        }

        override fun newArray(size: Int): Array<ResourceContent?> {
            return arrayOfNulls(size)
        }
    }
}

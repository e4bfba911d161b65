/*
 * Room entity that is also a Parcelable, with the parceling written by hand. writeToParcel and
 * Creator.createFromParcel must handle the fields in the same order, and that order matches the
 * constructor's. The images list travels as a count followed by each Uri. getUploadDto turns the
 * row into a RettungspunktUploadDto once medium ids exist, and getWorkflowStatusRes picks a label
 * for the status.
 */
package at.torvaria.rettungspunktetirol.dao.model.rettungspunkt

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import at.torvaria.baselibrary.dao.model.map.Position
import at.torvaria.rettungspunktetirol.R
import java.util.Date

@Entity(tableName = Rettungspunkt.TABLE)
data class Rettungspunkt(
    var name: String? = null,
    var position: Position? = null,
    var workflowStatus: Int = WORKFLOW_STATUS_NEW,
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var qrCode: String? = null,
    var serverId: Int = -1,
    var editDate: Date = Date(),
    var creationDate: Date,
    var comment: String? = null,
    var images: List<Uri> = listOf()
) : Parcelable {
    companion object {
        /**
         * These workflow states are stored in workflowStatus, and NEW is the default for fresh
         * rows.
         */
        val WORKFLOW_STATUS_NEW = 0
        val WORKFLOW_STATUS_UPLOADED = 1
        val WORKFLOW_STATUS_DELETED = 2
        val WORKFLOW_STATUS_INTERNAL = 3

        const val TABLE = "rettungspunkt"

        val COLUMN_ID = "id"
        val COLUMN_WORKFLOW_STATUS = "workflow_status"
        val COLUMN_JSON = "json"

        @JvmField
        val CREATOR: Parcelable.Creator<Rettungspunkt> = Creator()
    }

    class Creator : Parcelable.Creator<Rettungspunkt> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): Rettungspunkt = with(parcel) {
            // The arguments are positional, so their order must match both the constructor and
            // writeToParcel. A zero image count gives the empty range 1..0 and so an empty list.
            Rettungspunkt(
                readString(),
                readParcelable(Rettungspunkt::class.java.classLoader),
                readInt(),
                readInt(),
                readString(),
                readInt(),
                readSerializable() as Date,
                readSerializable() as Date,
                readString(),
                (1..readInt()).map {
                    readParcelable<Uri>(Rettungspunkt::class.java.classLoader)
                } as List<Uri>)
        }

        override fun newArray(size: Int): Array<Rettungspunkt?> = arrayOfNulls(size)
    }

    /**
     * NEW, INTERNAL and any unknown value all fall through to the new label.
     */
    fun getWorkflowStatusRes() = when (workflowStatus) {
        WORKFLOW_STATUS_UPLOADED -> R.string.uploaded
        WORKFLOW_STATUS_DELETED -> R.string.deleted
        else -> R.string._new
    }

    /**
     * With comment null and qrCode "A1", the name becomes "Rettungspunkt: A1" after trim, and
     * editDate is sent as created.
     */
    fun getUploadDto(mediumIds: List<Int>): RettungspunktUploadDto {
        return RettungspunktUploadDto(
            name = "${comment ?: ""} Rettungspunkt: $qrCode".trim(),
            additionalInfo = comment,
            coordinates = "${position?.lat},${position?.lng}",
            mediumIds = mediumIds,
            created = editDate,
            creationDate = creationDate,
            qrCode = qrCode,
        )
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeParcelable(position, flags)
        writeInt(workflowStatus)
        writeInt(id)
        writeString(qrCode)
        writeInt(serverId)
        writeSerializable(editDate)
        writeSerializable(creationDate)
        writeString(comment)
        // The count is written first so createFromParcel knows how many Uris to read back.
        writeInt(images.size)
        images.forEach {
            writeParcelable(it, flags)
        }
    }
}

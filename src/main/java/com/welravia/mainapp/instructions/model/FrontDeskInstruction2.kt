/*
 * Holds one front-desk instruction as a Parcelable data class and can be built from the older
 * FrontDeskInstruction record. Equality is based on content: type, text (null and empty count as
 * equal), start and expiration dates compared by calendar day through isSameDay, and photo. It
 * ignores localId, the sync flag, author, creation date and signature. writeToParcel writes fields
 * in a fixed order, with an int flag before each nullable photo, signature and type.
 * createFromParcel reads them back in exactly that order, so the two must always be changed
 * together.
 */
package com.welravia.mainapp.instructions.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.welravia.mainapp.core.model.Enableable
import com.welravia.mainapp.core.model.Identifiable
import com.welravia.mainapp.core.model.Photo
import com.welravia.mainapp.core.utils.isSameDay
import java.util.Date
import java.util.UUID

@SuppressLint("ParcelCreator")
data class FrontDeskInstruction2 constructor(
    val synced: Boolean = false,
    override val localId: String = UUID.randomUUID().toString(),
    val createDate: Date? = null,
    val enteredByName: String? = null,
    var expirationDate: Date? = null,
    var photo: Photo? = null,
    val signature: Photo? = null,
    var startDate: Date? = null,
    var text: String? = null,
    var type: FrontDeskInstructionType? = null
) : Parcelable, Enableable, Identifiable {

    /**
     * Marks the converted record as synced only when the old one is neither deleted nor hidden;
     * photos are rebuilt through Photo's constructor, and type is not carried over, so it stays
     * null.
     */
    constructor(old: FrontDeskInstruction) : this(
        synced = !old.isDeleted && !old.isHidden,
        localId = old.localId,
        createDate = old.createDate,
        enteredByName = old.enteredByName,
        expirationDate = old.expirationDate,
        photo = old.photo?.let(::Photo),
        signature = old.signature?.let(::Photo),
        startDate = old.startDate,
        text = old.text
    )

    override fun equals(other: Any?): Boolean {
        // For any other type this falls back to Any.equals, which compares references, so the
        // result is false.
        if (other !is FrontDeskInstruction2) return super.equals(other)
        // Text null on one side and "" on the other still matches, and startDate values on the
        // same day but at different hours match too.
        return (type == other.type
                && (text == other.text || text.isNullOrEmpty() && other.text.isNullOrEmpty())
                && isSameDay(startDate, other.startDate)
                && isSameDay(expirationDate, other.expirationDate)
                && (photo == other.photo || photo == null && other.photo == null))
    }

    // Uses only fields compared by equals; dates are left out because they match by calendar day.
    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        // Null text hashes as "", so null and empty text, which equals treats as equal, also get
        // equal hashes.
        result = 31 * result + (text ?: "").hashCode()
        result = 31 * result + (photo?.hashCode() ?: 0)
        return result
    }

    /**
     * Enabled state mirrors the sync flag, so a record converted from a deleted or hidden one
     * reports disabled.
     */
    override fun isEnabled(): Boolean = synced

    /**
     * The label reads FrontDeskInstruction and isSynced rather than the class and property names.
     */
    override fun toString(): String = "FrontDeskInstruction(isSynced=$synced, localId=$localId, createDate=$createDate, " +
            "enteredByName=$enteredByName, expirationDate=$expirationDate, photo=$photo, signature=$signature, " +
            "startDate=$startDate, text=$text, type=$type)"

    companion object CREATOR : Parcelable.Creator<FrontDeskInstruction2> {
        /**
         * Arguments are read positionally in the order writeToParcel writes them; a null localId
         * read from the parcel becomes "", and a 0 flag yields null without reading a Photo or
         * type.
         */
        override fun createFromParcel(parcel: Parcel): FrontDeskInstruction2 = FrontDeskInstruction2(
            parcel.readInt() != 0,
            parcel.readString() ?: "",
            parcel.readSerializable() as Date?,
            parcel.readString(),
            parcel.readSerializable() as Date?,
            if (parcel.readInt() != 0) parcel.readParcelable(Photo::class.java.classLoader) else null,
            if (parcel.readInt() != 0) parcel.readParcelable(Photo::class.java.classLoader) else null,
            parcel.readSerializable() as Date?,
            parcel.readString(),
            if (parcel.readInt() != 0) FrontDeskInstructionType.CREATOR.createFromParcel(parcel) else null)

        override fun newArray(size: Int): Array<FrontDeskInstruction2?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int): Unit {
        // The boolean is stored as 1 or 0 and read back as true for any non-zero int.
        parcel.writeInt(when (synced) {
            true -> 1
            false -> 0
        })
        parcel.writeString(localId)
        parcel.writeSerializable(createDate)
        parcel.writeString(enteredByName)
        parcel.writeSerializable(expirationDate)

        // Copying the var into a local lets the null check smart-cast it for writeParcelable.
        val photo = this.photo
        if (null != photo) {
            parcel.writeInt(1)
            parcel.writeParcelable(photo, 0)
        } else {
            parcel.writeInt(0)
        }
        if (null != signature) {
            parcel.writeInt(1)
            parcel.writeParcelable(signature, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeSerializable(startDate)
        parcel.writeString(text)

        val type = this.type
        if (null != type) {
            parcel.writeInt(1)
            // The type is written inline with its own writeToParcel, with no class name, so
            // reading it must go straight through FrontDeskInstructionType.CREATOR.
            type.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }
}

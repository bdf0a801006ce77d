/*
 * Holds a scene's id, name and accessories and parcels them as id, name, accessory count, then
 * each accessory; SollarixRoutine also reads this layout through CREATOR when it embeds a scene.
 */
package com.welravia.mainapp.sollarix.model

import android.os.Parcel
import android.os.Parcelable

data class SollarixScene(
    val id: Long = -1L,
    var name: String = "",
    val accessories: MutableList<IotaItem> = mutableListOf()
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Field order must match CREATOR. SollarixRoutine embeds this output right after its scene
     * marker, so changing it shifts every routine field read after it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        // An empty list writes just the 0 count.
        parcel.writeInt(accessories.size)
        accessories.forEach {
            parcel.writeParcelable(it, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SollarixScene> = object : Parcelable.Creator<SollarixScene> {
            override fun createFromParcel(parcel: Parcel): SollarixScene {
                return SollarixScene(
                    parcel.readLong(),
                    parcel.readString()!!,
                    List(parcel.readInt()) { parcel.readParcelable<IotaItem>(SollarixScene::class.java.classLoader)!! }.toMutableList()
                )
            }

            override fun newArray(size: Int): Array<SollarixScene?> = arrayOfNulls(size)
        }
    }
}

/*
 * Holds a routine together with its optional trigger, optional scene and list of accessories, and
 * flattens all of it into a Parcel. The secondary constructor copies the id, name, description and
 * active flag from a Routine and takes the other parts as arguments. writeToParcel and CREATOR
 * must agree step by step: id, name, description, active flag, trigger, scene marker and inline
 * scene, accessory count, then each accessory.
 */
package com.welravia.mainapp.sollarix.model

import android.os.Parcel
import android.os.Parcelable
import com.sollarix.core.model.routine.Routine

data class SollarixRoutine(
    val id: Long = -1L,
    var name: String = "",
    var description: String? = null,
    var isActive: Boolean = false,
    var trigger: IotaPayload? = null,
    var scene: SollarixScene? = null,
    val accessories: MutableList<IotaItem> = mutableListOf()
) : Parcelable {

    override fun describeContents(): Int = 0

    constructor(routine: Routine, trigger: IotaPayload? = null, scene: SollarixScene? = null, accessories: MutableList<IotaItem> = mutableListOf()) : this(
        routine.id,
        routine.name,
        routine.description,
        routine.active,
        trigger,
        scene,
        accessories
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(description)
        // Stored as 1 or 0; the reader counts any non-zero int as true.
        parcel.writeInt(if (isActive) 1 else 0)
        parcel.writeParcelable(trigger, flags)
        // The scene is written inline after a 1/0 presence marker, not through writeParcelable.
        // The reader must therefore check the marker and call SollarixScene.CREATOR directly.
        scene.let { scene ->
            if (scene != null) {
                parcel.writeInt(1)
                scene.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
        }
        // The count goes first so the reader knows how many accessories follow; an empty list
        // writes only 0.
        parcel.writeInt(accessories.size)
        accessories.forEach {
            parcel.writeParcelable(it, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SollarixRoutine> = object : Parcelable.Creator<SollarixRoutine> {
            override fun createFromParcel(parcel: Parcel): SollarixRoutine {
                return SollarixRoutine(
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readParcelable(SollarixRoutine::class.java.classLoader),
                    if (parcel.readInt() != 0) SollarixScene.CREATOR.createFromParcel(parcel) else null,
                    List(parcel.readInt()) { parcel.readParcelable<IotaItem>(SollarixRoutine::class.java.classLoader)!! }.toMutableList()
                )
            }

            override fun newArray(size: Int): Array<SollarixRoutine?> = arrayOfNulls(size)
        }
    }
}

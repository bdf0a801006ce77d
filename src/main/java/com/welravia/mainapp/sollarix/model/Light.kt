/*
 * Models a light as a named, valued accessory that can be used in scenes and routines. Its routine
 * and scene wording depends on whether it is on and whether its Type allows dimming. It
 * round-trips through a Parcel as id, name, value and then the type name.
 */
package com.welravia.mainapp.sollarix.model

import android.os.Parcel
import android.os.Parcelable
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.getString

data class Light(
    override val id: Long,
    override val name: String,
    override var value: Float,
    val type: Type
) : IotaItem, SceneAccessory, ManualTrigger, Dimmable {

    override fun getTriggerText(): String = ""

    /**
     * When off, the off text is used for either type. When on, an ADJUSTABLE light gets the name
     * and the percent, and a SIMPLE light gets only the name.
     */
    override fun getKind(): String =
        if (isOn) if (type == Type.ADJUSTABLE) R.string.sollarix_routine_action_dimmer.getFormattedString(name,
            percent
        ) else R.string.sollarix_routine_action_on.getFormattedString(name
        )
        else R.string.sollarix_routine_action_off.getFormattedString(name)

    /**
     * Makes the same three-way choice as getKind, but the scene labels leave out the name, so only
     * the dimmer label takes an argument.
     */
    override fun getLabel(): String =
        if (isOn) if (type == Type.ADJUSTABLE) R.string.sollarix_scene_action_dimmer.getFormattedString(percent
        ) else
            R.string.sollarix_scene_action_on.getString() else R.string.sollarix_scene_action_off.getString()

    enum class Type {
        SIMPLE,
        ADJUSTABLE
    }

    companion object CREATOR : Parcelable.Creator<Light> {
        /**
         * Fields are read in write order. An unrecognised type name makes valueOf throw, and a
         * null string fails the !! check.
         */
        override fun createFromParcel(parcel: Parcel): Light {
            return Light(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readFloat(),
                Type.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<Light?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeFloat(value)
        // The type is stored by its enum name, so renaming a constant breaks reading parcels
        // written under the old name.
        parcel.writeString(type.name)
    }
}

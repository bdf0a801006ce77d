/*
 * Models an outlet accessory that is simply on or off in routines and scenes. The float value is
 * kept only for the inherited on-state and for parceling.
 */
package com.welravia.mainapp.sollarix.model

import android.os.Parcel
import android.os.Parcelable
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.getString

data class Outlet(
    override val id: Long,
    override val name: String,
    override var value: Float
) : IotaItem, SceneAccessory, ManualTrigger, Dimmable {

    override fun getTriggerText(): String = ""

    /**
     * Unlike Light, there is no dimmer branch, so any on state uses the plain on text with the
     * name.
     */
    override fun getKind(): String = if (isOn) R.string.sollarix_routine_action_on.getFormattedString(name
    ) else R.string.sollarix_routine_action_off.getFormattedString(name)

    override fun getLabel(): String =
        if (isOn) R.string.sollarix_scene_action_on.getString() else R.string.sollarix_scene_action_off.getString()

    companion object CREATOR : Parcelable.Creator<Outlet> {
        override fun createFromParcel(parcel: Parcel): Outlet {
            // The order must match writeToParcel: a long, then a non-null string, then a float.
            return Outlet(parcel.readLong(), parcel.readString()!!, parcel.readFloat())
        }

        override fun newArray(size: Int): Array<Outlet?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeFloat(value)
    }
}

package com.welravia.mainapp.sollarix.model

import android.os.Parcel
import android.os.Parcelable
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.getString

/**
 * A fan whose speed is the Dimmable value.
 */
data class Fan(
    override val id: Long,
    override val name: String,
    override var value: Float
) : IotaItem, SceneAccessory, ManualTrigger, Dimmable {

    override fun getKind(): String =
        if (isOn) R.string.sollarix_routine_action_dimmer.getFormattedString(name, percent)
        else R.string.sollarix_routine_action_off.getFormattedString(name)

    override fun getLabel(): String =
        if (isOn) R.string.sollarix_scene_action_dimmer.getFormattedString(percent)
        else R.string.sollarix_scene_action_off.getString()

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeFloat(value)
    }

    companion object CREATOR : Parcelable.Creator<Fan> {
        override fun createFromParcel(parcel: Parcel): Fan =
            Fan(parcel.readLong(), parcel.readString()!!, parcel.readFloat())

        override fun newArray(size: Int): Array<Fan?> = arrayOfNulls(size)
    }
}

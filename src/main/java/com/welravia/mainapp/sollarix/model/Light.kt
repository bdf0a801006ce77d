package com.welravia.mainapp.sollarix.model

import android.os.Parcel
import android.os.Parcelable
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.getString2

data class Light(
    override val id: Long,
    override val name: String,
    private var value: Float,
    val type: Type
) : IotaItem, SceneAccessory, ManualTrigger, Dimmable {

    override fun getValue(): Float = value
    override fun setValue(value: Float) {
        this.value = value
    }
    /**
     * Lights add no trigger text of their own.
     */
    override fun getTriggerText(): String = ""

    /**
     * Only ADJUSTABLE lights include the percent; SIMPLE lights read just on or off.
     */
    override fun getKind(): String =
        if (isOn) if (type == Type.ADJUSTABLE) getFormattedString(
            R.string.sollarix_routine_action_dimmer,
            name,
            percent
        ) else getFormattedString(
            R.string.sollarix_routine_action_on,
            name
        )
        else getFormattedString(R.string.sollarix_routine_action_off, name)

    override fun getLabel(): String =
        if (isOn) if (type == Type.ADJUSTABLE) getFormattedString(
            R.string.sollarix_scene_action_dimmer,
            percent
        ) else
            getString2(R.string.sollarix_scene_action_on) else getString2(R.string.sollarix_scene_action_off)

    enum class Type {
        SIMPLE,
        ADJUSTABLE
    }

    companion object CREATOR : Parcelable.Creator<Light> {
        override fun createFromParcel(parcel: Parcel): Light {
            // The read order must mirror writeToParcel: id, name, value, then the type name.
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
        parcel.writeString(type.name)
    }
}

/*
 * Models a lock as a switchable, dimmable item whose whole state is one float, value: isOn and
 * isUnlocked are computed views that read and write it, and getLabel and getKind choose locale
 * strings from that state. Parceling writes id, name and value, and CREATOR reads them back in the
 * same order.
 */
package com.welravia.mainapp.sollarix.model

import android.os.Parcel
import android.os.Parcelable
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.getString

data class Lock(
    override val id: Long,
    override val name: String,
    override var value: Float
) : IdentifiedItem, IotaItem, ManualTrigger, Dimmable {

    // A value of 0 means the lock is locked.
    override var isOn: Boolean
        get() = value == 0f
        set(on) {
            // Writing maps on to 0f and off to 1f, while reading treats any non-zero value as off,
            // so a value of 0.5f reads as unlocked.
            value = if (on) 0f else 1f
        }

    /**
     * Both accessors only delegate to the inherited default.
     */
    override var percent: Int
        get() = super.percent
        set(value) {
            super.percent = value
        }

    override fun describeContents(): Int = 0

    /**
     * Inverse of isOn; setting it to true goes through isOn and leaves value at 1f.
     */
    var isUnlocked: Boolean
        get() = !isOn
        set(unlocked) {
            isOn = !unlocked
        }

    override fun getLabel(): String {
        // The label names the action: an unlocked lock shows unlock, and a locked one shows lock.
        return (if (isUnlocked) R.string.sollarix_scene_action_unlock else R.string.sollarix_scene_action_lock).getString()
    }

    override fun getKind(): String {
        return if (isUnlocked) {
            // As getLabel, applied to the lock's name.
            R.string.sollarix_routine_action_unlock.getFormattedString(name)
        } else {
            R.string.sollarix_routine_action_lock.getFormattedString(name)
        }
    }

    override val summary: String
        get() = "" 

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeFloat(value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Lock> = object : Parcelable.Creator<Lock> {
            override fun createFromParcel(parcel: Parcel): Lock {
                return Lock(
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readFloat()
                )
            }

            override fun newArray(size: Int): Array<Lock?> = arrayOfNulls(size)
        }
    }
}

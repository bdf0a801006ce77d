/*
 * Describes a time-based trigger by weekdays, optional start and end times and an all-day flag,
 * and parcels them in that order. summary formats a sentence from string resources and the
 * inherited displayTimes pair.
 */
package com.welravia.mainapp.sollarix.model

import android.os.Parcel
import android.os.Parcelable
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.getString
import java.util.Date

class TimeTrigger(
    override var daysOfWeek: DaysOfWeek = DaysOfWeek(),
    override var startTime: Date? = null,
    override var endTime: Date? = null,
    override var allDay: Boolean = false
) : TimeBasedTrigger() {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The days are written inline with no null marker, so CREATOR must call DaysOfWeek.CREATOR
        // directly at the same position.
        daysOfWeek.writeToParcel(parcel, 0)
        // Date is Serializable, so a null time is written and read back as null through the Date?
        // cast.
        parcel.writeSerializable(startTime)
        parcel.writeSerializable(endTime)
        parcel.writeInt(if (allDay) 1 else 0)
    }

    override val summary: String get() {
        val triggerName = R.string.sollarix_trigger_leave_home.getString()
        val (start, end) = displayTimes
        return R.string.sollarix_time_trigger_action_on_time.getFormattedString(triggerName, start, end)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimeTrigger> = object : Parcelable.Creator<TimeTrigger> {
            override fun createFromParcel(parcel: Parcel): TimeTrigger {
                return TimeTrigger(
                    DaysOfWeek.CREATOR.createFromParcel(parcel),
                    parcel.readSerializable() as Date?,
                    parcel.readSerializable() as Date?,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<TimeTrigger?> = arrayOfNulls(size)
        }
    }
}

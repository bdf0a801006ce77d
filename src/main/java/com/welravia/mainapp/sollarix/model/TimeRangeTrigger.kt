/*
 * Models a schedule trigger whose four fields are all constructor parameters, so the Parcel
 * creator rebuilds it in one constructor call. Its summary names the entryway door alongside the
 * shared day and time text.
 */
package com.welravia.mainapp.sollarix.model

import android.os.Parcel
import android.os.Parcelable
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.getString
import java.util.Date

class TimeRangeTrigger(
    override var daysOfWeek: DaysOfWeek = DaysOfWeek(),
    override var startTime: Date? = null,
    override var endTime: Date? = null,
    override var allDay: Boolean = false
) : TimeBasedTrigger() {

    /**
     * The field order here must match the argument order in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        daysOfWeek.writeToParcel(parcel, 0)
        parcel.writeSerializable(startTime)
        parcel.writeSerializable(endTime)
        parcel.writeInt(if (allDay) 1 else 0)
    }

    override fun describeContents() = 0

    override val summary: String
        get() {
            val label = R.string.sollarix_trigger_entryway_door.getString()
            val (days, times) = displayTimes
            // Unlike OnTimeTrigger, the format gets the label, then the days, then the times.
            return R.string.sollarix_time_trigger_action_on_time.getFormattedString(label, days, times)
        }

    companion object CREATOR : Parcelable.Creator<TimeRangeTrigger> {
        override fun createFromParcel(parcel: Parcel): TimeRangeTrigger {
            // Arguments are read left to right, in the write order.
            return TimeRangeTrigger(DaysOfWeek.createFromParcel(parcel),
                    parcel.readSerializable() as Date?,
                    parcel.readSerializable() as Date?,
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<TimeRangeTrigger?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Defines a time-windowed trigger whose summary puts the arrive-home text together with the start
 * and end strings from the inherited displayTimes pair. The trigger round-trips through a Parcel,
 * so writeToParcel and CREATOR.createFromParcel must handle days, start, end and the all-day flag
 * in the same order.
 */
package com.welravia.mainapp.sollarix.model

import android.os.Parcel
import android.os.Parcelable
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.getString
import java.util.Date

class ArriveHomeTrigger(
    override var daysOfWeek: DaysOfWeek = DaysOfWeek(),
    override var startTime: Date? = null,
    override var endTime: Date? = null,
    override var allDay: Boolean = false
) : TimeBasedTrigger() {

    override val summary: String
        get() {
            val triggerText = R.string.sollarix_trigger_arrive_home.getString()
            // Read once into a local so that first and second come from a single evaluation of the
            // inherited property.
            val times = displayTimes
            return R.string.sollarix_time_trigger_action_on_time.getFormattedString(triggerText,
                times.first, times.second
            )
        }

    companion object CREATOR : Parcelable.Creator<ArriveHomeTrigger> {
        override fun createFromParcel(parcel: Parcel): ArriveHomeTrigger {
            return ArriveHomeTrigger(
                DaysOfWeek.createFromParcel(parcel),
                parcel.readSerializable() as Date?,
                parcel.readSerializable() as Date?,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ArriveHomeTrigger?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Days are written first because createFromParcel reads them first, through
        // DaysOfWeek.createFromParcel.
        daysOfWeek.writeToParcel(dest, 0)
        dest.writeSerializable(startTime)
        dest.writeSerializable(endTime)
        // The flag is stored as 1 or 0, and reading treats any nonzero int as true.
        dest.writeInt(if (allDay) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}

/*
 * Defines a time-windowed trigger built on the any-motion text, with the same summary format as
 * the other TimeBasedTrigger subclasses. Parceling writes days, start, end and allDay, and
 * createFromParcel reads them back in exactly that sequence.
 */
package com.welravia.mainapp.sollarix.model

import android.os.Parcel
import android.os.Parcelable
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.getString
import java.util.Date

class MotionTrigger(
    override var daysOfWeek: DaysOfWeek = DaysOfWeek(),
    override var startTime: Date? = null,
    override var endTime: Date? = null,
    override var allDay: Boolean = false
) : TimeBasedTrigger() {

    override val summary: String
        get() {
            val triggerText =
                R.string.sollarix_trigger_any_motion.getString()
            // Taken once so that both times in the summary come from the same pair.
            val times = displayTimes
            return R.string.sollarix_time_trigger_action_on_time.getFormattedString(triggerText,
                times.first, times.second
            )
        }

    companion object CREATOR : Parcelable.Creator<MotionTrigger> {
        override fun createFromParcel(parcel: Parcel): MotionTrigger {
            return MotionTrigger(
                DaysOfWeek.createFromParcel(parcel),
                parcel.readSerializable() as Date?,
                parcel.readSerializable() as Date?,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<MotionTrigger?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The Date fields go through writeSerializable, so a null start or end is read back as
        // null by the Date? casts.
        daysOfWeek.writeToParcel(dest, 0)
        dest.writeSerializable(startTime)
        dest.writeSerializable(endTime)
        // Reading maps 0 to false and any other int to true.
        dest.writeInt(if (allDay) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}

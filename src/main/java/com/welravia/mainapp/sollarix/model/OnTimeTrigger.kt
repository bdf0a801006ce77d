/*
 * Models a scheduled trigger, built empty, from a stored Routine or from a Parcel, and describes
 * it through the shared displayTimes. triggerOf reuses the Routine constructor to parse the
 * schedule once, then picks a trigger object by trigger type and copies the parsed fields onto it.
 */
package com.welravia.mainapp.sollarix.model

import android.os.Parcel
import android.os.Parcelable
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getFormattedString
import com.sollarix.core.model.routine.Routine
import java.util.Date

class OnTimeTrigger(
    override var daysOfWeek: DaysOfWeek = DaysOfWeek(),
    override var startTime: Date? = null
): TimeBasedTrigger() {
    // The routine stores its days as a binary string
    constructor(routine: Routine) : this(daysOfWeek = DaysOfWeek(routine.daysOfWeek.toInt(2)),
            startTime = routine.startTime?.let { SollarixMapper.stringToDate(it) } ?: Date()) {
        endTime = routine.endTime?.let { SollarixMapper.stringToDate(it) }
        allDay = routine.allDay
    }

    override val summary: String
        get() {
            val (days, times) = displayTimes
            // The format string receives the times before the days.
            return R.string.sollarix_time_trigger_on_time.getFormattedString(times, days)
        }

    /**
     * The days, the start time, the end time and the all-day flag are written. createFromParcel
     * must read these same fields in the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        daysOfWeek.writeToParcel(parcel, 0)
        parcel.writeSerializable(startTime)
        parcel.writeSerializable(endTime)
        parcel.writeInt(if (allDay) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<OnTimeTrigger> {
        override fun createFromParcel(parcel: Parcel): OnTimeTrigger {
            // Arguments are evaluated left to right, so the days are read before the start time,
            // matching the write order.
            return OnTimeTrigger(DaysOfWeek.createFromParcel(parcel),
                    parcel.readSerializable() as Date?).apply {
                endTime = parcel.readSerializable() as Date?
                allDay = parcel.readInt() != 0
            }
        }

        override fun newArray(size: Int): Array<OnTimeTrigger?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * The trigger of a stored routine, by its trigger type; a schedule is an OnTimeTrigger.
 */
fun triggerOf(routine: Routine): IotaPayload {
    val schedule = OnTimeTrigger(routine)
    val trigger = when (routine.routineTriggerType) {
        com.sollarix.core.model.trigger.RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_DOOR_OPENED -> TimeRangeTrigger()
        com.sollarix.core.model.trigger.RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_MOTION_DETECTED -> MotionTrigger()
        com.sollarix.core.model.trigger.RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ARRIVING_HOME -> ArriveHomeTrigger()
        com.sollarix.core.model.trigger.RoutineTriggerType.ROUTINE_TRIGGER_TYPE_LEAVING_HOME -> TimeTrigger()
        else -> return schedule
    }
    // The new trigger shares the schedule's DaysOfWeek object rather than a copy.
    return trigger.apply {
        daysOfWeek = schedule.daysOfWeek
        startTime = schedule.startTime
        endTime = schedule.endTime
        allDay = schedule.allDay
    }
}

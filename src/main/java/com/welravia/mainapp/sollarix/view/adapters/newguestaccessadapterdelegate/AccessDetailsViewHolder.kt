/*
 * Copies a GuestAccess into the details row: switch states, the visibility of the time and day
 * groups, formatted dates and times, and the selected weekdays. Visibility follows the same rule
 * as the delegate's toggle listeners, so a freshly bound row and a row the user just toggled look
 * alike.
 */
package com.welravia.mainapp.sollarix.view.adapters.newguestaccessadapterdelegate

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.welravia.clancyquay.R
import com.welravia.mainapp.calendar.utils.CalendarUtils
import com.welravia.mainapp.core.utils.formatAbbrevMonth
import com.welravia.mainapp.core.utils.formatShortTime
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.show
import com.welravia.mainapp.core.view.SwitchView
import com.welravia.mainapp.core.view.holders.BaseViewHolder
import com.welravia.mainapp.sollarix.view.DaysOfWeekView

class AccessDetailsViewHolder(itemView: View) : BaseViewHolder(itemView) {
    @SuppressLint("StringFormatInvalid")
    fun bind(item: AccessDetailsItem) {
        containerView.findViewById<SwitchView>(R.id.allDaySwitch).isChecked = item.guestAccess.isAllDay
        containerView.findViewById<SwitchView>(R.id.everyDaySwitch).isChecked = item.guestAccess.isEveryDay

        // Visibility is read back from the switch that was just set, so it matches isAllDay; all
        // day hides the time group.
        if (containerView.findViewById<SwitchView>(R.id.allDaySwitch).isChecked) {
            containerView.findViewById<Group>(R.id.accessTimeGroup).hide()
        } else {
            containerView.findViewById<Group>(R.id.accessTimeGroup).show()
        }

        // With every day on, the weekday picker group is hidden; otherwise it is shown with the
        // stored days.
        if (containerView.findViewById<SwitchView>(R.id.everyDaySwitch).isChecked) {
            containerView.findViewById<Group>(R.id.accessDaysGroup).hide()
        } else {
            containerView.findViewById<Group>(R.id.accessDaysGroup).show()
        }

        // Dates and times are all formatted against CalendarUtils.utcTimeZone, not the device
        // zone, so the shown values depend only on the stored instants.
        containerView.findViewById<TextView>(R.id.startDate).text = item.guestAccess.startDate.formatAbbrevMonth(CalendarUtils.utcTimeZone)
        containerView.findViewById<TextView>(R.id.expirationDate).text = item.guestAccess.expirationDate.formatAbbrevMonth(CalendarUtils.utcTimeZone)
        // The From and To headers are set from string resources on every bind.
        containerView.findViewById<TextView>(R.id.startTimeHeader).text = R.string.sollarix_new_guest_access_from_time.getFormattedString(true)
        containerView.findViewById<TextView>(R.id.startTime).text = item.guestAccess.startTime.formatShortTime(CalendarUtils.utcTimeZone)
        containerView.findViewById<TextView>(R.id.endTimeHeader).text = R.string.sollarix_new_guest_access_to_time.getFormattedString(true)
        containerView.findViewById<TextView>(R.id.endTime).text = item.guestAccess.endTime.formatShortTime(CalendarUtils.utcTimeZone)
        containerView.findViewById<DaysOfWeekView>(R.id.accessDays).setDaysOfWeek(item.guestAccess.daysOfWeek)
    }
}

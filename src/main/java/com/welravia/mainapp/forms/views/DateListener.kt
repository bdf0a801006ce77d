package com.welravia.mainapp.forms.views

import com.welravia.mainapp.core.view.interfaces.BaseView
import java.util.Date

/**
 * Host of a form with a schedule, told the allowed dates.
 */
interface DateListener : BaseView {
    fun setDateLimits(initialData: Date, minDate: Date)
    fun setScheduleDates(followUp: Boolean, startDate: Date, dueDate: Date?, scheduledDate: Date?)
}

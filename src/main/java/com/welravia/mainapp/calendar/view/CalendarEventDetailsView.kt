/*
 * The calls CalendarEventDetailsPresenter makes to show one event occurrence.
 */
package com.welravia.mainapp.calendar.view

import android.graphics.drawable.Drawable
import com.arellomobile.mvp.MvpView
import com.welravia.mainapp.calendar.model.CalendarEvent
import com.welravia.mainapp.calendar.model.RSVPStatus

/**
 * The event details screen, as CalendarEventDetailsPresenter drives it.
 */
interface CalendarEventDetailsView : MvpView {
    fun setCategory(category: String)
    /**
     * When visible is false the RSVP choice is hidden; status is null when there is no occurrence.
     */
    fun setVisitationSelection(visible: Boolean, status: RSVPStatus?)
    fun setDate(dateString: String)
    fun setDescription(description: String)
    fun setCategoryIcon(icon: Drawable)
    fun setEventTypeColor(color: Int)
    fun showEvent(event: CalendarEvent)
    fun setActivityTitle(title: String)
    fun setReadOnly(readOnly: Boolean)
}

/*
 * Hands a list of calendar categories to whatever implements this callback.
 */
package com.welravia.mainapp.calendar.view.adapters;

import com.welravia.mainapp.calendar.model.CalendarCategory;

import java.util.List;

public interface CalendarEventsCallback {
    void setEvents(List<CalendarCategory> events);
}

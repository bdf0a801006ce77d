/*
 * Holds the mutable settings of a virtual key: its date range, daily start and end times,
 * days-of-week string, an optional message and the chosen building access options. An instance
 * either starts from defaults computed from the current clock or is filled from an existing
 * VirtualKeyWithAccessOptions. In the second case the key's fields are copied and its access
 * options are converted to BuildingAccessOption.
 */
package com.sollarix.core.model.virtualkey

import com.sollarix.core.model.accessoption.BuildingAccessOption
import com.sollarix.core.util.TimeUtils
import org.joda.time.DateTime

/**
 * Defaults are computed at construction. startDate is today at midnight, and endDate is midnight
 * one month and one day from now, both in TimeUtils' server date format.
 */
data class PendingVirtualKey(
        var startDate: String = TimeUtils.formatDateToServerDateString(
                DateTime.now().withTimeAtStartOfDay().toDate()
        ),
        var endDate: String = TimeUtils.formatDateToServerDateString(
                              DateTime.now().plusMonths(1).plusDays(1).withTimeAtStartOfDay().toDate()
                              ),
        var allDay: Boolean = false,
        var startTime: String = "9:00:00",
        var endTime: String = "",
        var daysOfWeek: String = "0000000",
        var message: String? = null,
        var pendingAccessOptions: List<BuildingAccessOption> = emptyList()
) {
    // Constructors
    constructor(virtualKeyWithAccessOptions: VirtualKeyWithAccessOptions) : this(
            startDate = virtualKeyWithAccessOptions.virtualKey.startDate,
            endDate = virtualKeyWithAccessOptions.virtualKey.endDate,
            allDay = virtualKeyWithAccessOptions.virtualKey.startTime == "" && virtualKeyWithAccessOptions.virtualKey.endTime == "",
            startTime = virtualKeyWithAccessOptions.virtualKey.startTime,
            endTime = virtualKeyWithAccessOptions.virtualKey.endTime,
            daysOfWeek = virtualKeyWithAccessOptions.virtualKey.daysOfWeek,
            message = virtualKeyWithAccessOptions.virtualKey.message,
            pendingAccessOptions = virtualKeyWithAccessOptions.accessOptions.map {
                // allDay above is true only when both stored times are empty strings; here each
                // access option is converted, with its accessOptionId becoming id.
                BuildingAccessOption(
                        id = it.accessOptionId,
                        name = it.name,
                        description = it.description,
                        buildingId = it.buildingId
                )
            }
    )
}

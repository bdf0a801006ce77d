/*
 * Wraps an optional BLEventLog list with the success flag and error of BaseResult.
 */
package com.welravia.mainapp.core.model

import com.welravia.mainapp.eventlog.model.BLEventLog

class EventLogState constructor(
    val eventLogs: List<BLEventLog>? = null,
    success: Boolean = true,
    error: Throwable? = null
) : BaseResult(success, error)

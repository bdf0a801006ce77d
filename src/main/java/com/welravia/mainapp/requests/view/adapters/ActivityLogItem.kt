/*
 * Row for one activity log, with the synced flag its display needs.
 */
package com.welravia.mainapp.requests.view.adapters

import com.welravia.mainapp.requests.model.ActivityLog

class ActivityLogItem(val activityLog: ActivityLog, val synced: Boolean) : ListItem()

/*
 * Shows the activity log of one request together with the current network availability. Both are
 * combined into an ActivityLogState and pushed to the view on the main thread. tryOpenActivityLog
 * checks the current occupant before it opens the log for this request.
 */
package com.welravia.mainapp.requests.presenter

import com.welravia.clancyquay.R
import com.welravia.mainapp.activitylog.view.LogActivityListView
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.NetworkMonitor
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.requests.model.ActivityLog
import com.welravia.mainapp.requests.model.MaintenanceRequestRepository
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction

class RequestActivityLogPresenter(private val requestId: String) : BasePresenter<LogActivityListView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // The view gets nothing until both the log stream and the network stream have emitted.
        // After that, either one changing redraws the logs with the latest network flag.
        addDisposables(
            Flowable.combineLatest(
                MaintenanceRequestRepository.instance.observeActivityLogs(requestId),
                NetworkMonitor.networkFlowable,
                ActivityLogsCombiner
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view.showLogs(it.activityLogs, it.isNetworkAvailable)
                }
        )
    }

    fun tryOpenActivityLog() {
        val currentOccupant = UnitLookupRepository.instance.getCurrentOccupant()

        // Same rules as opening a new request: no occupant does nothing, a restricted occupant
        // gets a message chosen by isReadOnly, and anyone else opens the log.
        if (currentOccupant != null) {
            if (currentOccupant.isRestricted) {
                view.showStaffMessage((if (!currentOccupant.isReadOnly) R.string.error_message_staff_access else R.string.error_message_read_only_access).getString())
            } else {
                view.openActivityLog(requestId)
            }
        }
    }

    /**
     * Only pairs the two latest values; it has no filtering or other logic.
     */
    internal object ActivityLogsCombiner :
        BiFunction<List<ActivityLog>, Boolean, ActivityLogState> {

        override fun apply(
            activityLogs: List<ActivityLog>,
            isNetworkAvailable: Boolean
        ) = ActivityLogState(
            activityLogs,
            isNetworkAvailable
        )
    }

    internal class ActivityLogState(
        val activityLogs: List<ActivityLog>,
        val isNetworkAvailable: Boolean
    )
}

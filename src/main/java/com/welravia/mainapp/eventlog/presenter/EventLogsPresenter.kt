/*
 * Subscribes once to the repository's event stream and passes each emitted list to the view. It
 * keeps the latest list so that authorize-all works on what is currently shown.
 */
package com.welravia.mainapp.eventlog.presenter

import com.arellomobile.mvp.InjectViewState
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.eventlog.model.EventLog
import com.welravia.mainapp.eventlog.model.EventLogRepository
import com.welravia.mainapp.eventlog.view.EventLogsView
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Shows the stored event logs and authorizes one or all of those that wait for it.
 */
@InjectViewState
class EventLogsPresenter : BasePresenter<EventLogsView>() {

    /**
     * Replaced on every emission, and empty until the first one.
     */
    private var eventLogs: List<EventLog> = emptyList()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        addDisposable(
                EventLogRepository.observeEvents()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            eventLogs = it
                            // An empty emission switches to the empty view instead of showing an
                            // empty list. Stream errors are swallowed by the empty handler.
                            if (it.isEmpty()) viewState.showEmptyView() else viewState.showEventLogs(it)
                        }, {})
        )
    }

    fun onAuthorize(eventLog: EventLog) {
        EventLogRepository.storeEvents(listOf(eventLog))
    }

    fun onAuthorizeAll() {
        // Picks only entries whose type needs authorization and that have none yet; if none match,
        // storeEvents is still called with an empty list.
        EventLogRepository.storeEvents(eventLogs.filter { it.needsAuthorization() && !it.isAuthorized() })
    }
}

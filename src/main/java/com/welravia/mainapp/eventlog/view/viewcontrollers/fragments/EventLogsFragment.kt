/*
 * Hosts the deliveries list. Moxy injects the presenter, and the presenter drives the list through
 * showEventLogs and showEmptyView. As the adapter's listener, the fragment passes authorize taps
 * back to the presenter. The views come from Kotlin synthetic properties of
 * eventlog_fragment_deliveries, so they are usable only after onCreateView has inflated that
 * layout.
 */
package com.welravia.mainapp.eventlog.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.arellomobile.mvp.presenter.InjectPresenter
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.show
import com.welravia.mainapp.core.view.interfaces.BaseView
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.eventlog.model.EventLog
import com.welravia.mainapp.eventlog.presenter.EventLogsPresenter
import com.welravia.mainapp.eventlog.view.EventLogsView
import com.welravia.mainapp.eventlog.view.adapters.EventLogListener
import com.welravia.mainapp.eventlog.view.adapters.EventLogsAdapter
import kotlinx.android.synthetic.main.eventlog_fragment_deliveries.*

/**
 * The deliveries screen: the building's open event logs, with authorization of one or all.
 */
class EventLogsFragment : BaseFragment<BaseView>(), EventLogsView, EventLogListener {

    companion object {
        private const val ARG_TITLE = "args_deliveries_title"

        /**
         * The title is optional; a null value is stored, and later the activity title is left
         * unchanged.
         */
        fun newInstance(title: String?) = EventLogsFragment().apply {
            arguments = bundleOf(ARG_TITLE to title)
        }
    }

    // Filled by Moxy's InjectPresenter and not set by hand; using it before injection throws the
    // lateinit error.
    @InjectPresenter
    lateinit var presenter: EventLogsPresenter

    override val viewClass: Class<BaseView> = BaseView::class.java

    // Built when the fragment is constructed, with this fragment as listener, so row taps reach
    // the presenter.
    private val adapter = EventLogsAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.eventlog_fragment_deliveries, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the host activity's title rather than a toolbar in this layout, and only when a
        // title was passed.
        arguments?.getString(ARG_TITLE)?.let { activity?.title = it }
        // The recycler gets its layout manager and adapter here, after the synthetic view exists.
        eventLogsRecyclerView.layoutManager = LinearLayoutManager(view.context)
        eventLogsRecyclerView.adapter = adapter
    }

    override fun showEventLogs(eventLogs: List<EventLog>) {
        eventLogsEmptyView.hide()
        eventLogsRecyclerView.show()
        adapter.submitEventLogs(eventLogs)
    }

    override fun showEmptyView() {
        // Clears the adapter first, so rows from a previous list don't linger if the recycler is
        // shown again.
        adapter.submitEventLogs(emptyList())
        eventLogsRecyclerView.hide()
        eventLogsEmptyView.show()
    }

    override fun onAuthorizeAll() {
        presenter.onAuthorizeAll()
    }

    override fun onAuthorize(eventLog: EventLog) {
        presenter.onAuthorize(eventLog)
    }
}

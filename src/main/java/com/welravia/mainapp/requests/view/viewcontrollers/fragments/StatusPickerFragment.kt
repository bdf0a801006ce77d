/*
 * Lists repair-request statuses in a RecyclerView and checks the one passed to newInstance. A tap
 * goes to StatusFilterPresenter through applyStatusFilter. The presenter fills the list through
 * showStatuses and leaves the screen through close.
 */
package com.welravia.mainapp.requests.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.activitylog.view.StatusFilterView
import com.welravia.mainapp.core.view.interfaces.BaseView
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.requests.model.RequestStatus
import com.welravia.mainapp.requests.presenter.StatusFilterPresenter
import com.welravia.mainapp.requests.view.adapters.RepairRequestStatusAdapter
import com.welravia.mainapp.requests.view.adapters.StatusSelectionListener

/**
 * Picks a repair request's status; the selected one is checked.
 */
class StatusPickerFragment : BaseFragment<BaseView>(), StatusFilterView, StatusSelectionListener {

    lateinit var presenter: StatusFilterPresenter

    /**
     * The adapter is lazy so that the arguments are already set when it reads the selection; its
     * first use is in onViewCreated.
     */
    private val adapter by lazy {
        RepairRequestStatusAdapter(this).apply {
            // containsKey is checked first because getInt returns 0 for a missing key, which would
            // otherwise select a status of value 0. A missing key gives null instead, so nothing
            // is checked.
            selectedStatusId = arguments?.takeIf { it.containsKey(ARGS_SELECTED) }?.getInt(ARGS_SELECTED)
        }
    }

    override val viewClass: Class<BaseView>
        get() = BaseView::class.java

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The screen title is set each time the view is created.
        activity?.setTitle(R.string.maint_request_choose_status)
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(view.context)
            adapter = this@StatusPickerFragment.adapter
        }
    }

    override fun onStatusSelected(status: RequestStatus) = presenter.applyStatusFilter(status)

    override fun showStatuses(statuses: List<RequestStatus>) {
        adapter.statusList = statuses
    }

    override fun close() {
        // Closing goes through the activity's back handling, which returns to the previous screen.
        activity?.onBackPressed()
    }

    companion object {
        private const val ARGS_SELECTED = "args_selected_status"

        fun newInstance(selected: Int?) = StatusPickerFragment().apply {
            // A null selection leaves the bundle empty, so the key is absent and the adapter reads
            // null.
            arguments = if (selected != null) bundleOf(ARGS_SELECTED to selected) else Bundle()
        }
    }
}

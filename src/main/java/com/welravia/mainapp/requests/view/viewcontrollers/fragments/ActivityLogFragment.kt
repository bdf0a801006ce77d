/*
 * Shows the activity log entries of one repair request in a RecyclerView and offers an add action
 * in the options menu. newInstance stores the request id in the arguments bundle, and
 * createPresenter reads it back to build a RequestActivityLogPresenter. The presenter pushes
 * results back through the LogActivityListView callbacks: entries go to the adapter, messages
 * appear as a dialog, and navigation is handed to the host view.
 */
package com.welravia.mainapp.requests.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.activitylog.view.LogActivityListView
import com.welravia.mainapp.activitylog.view.LogActivityView
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MessageDialogFragment
import com.welravia.mainapp.requests.model.ActivityLog
import com.welravia.mainapp.requests.presenter.RequestActivityLogPresenter
import com.welravia.mainapp.requests.view.adapters.ActivityLogAdapter

internal class ActivityLogFragment : BaseFragment<LogActivityView>(), LogActivityListView {

    /**
     * Created once per fragment instance rather than per view, so loaded entries stay in it and
     * onViewCreated attaches it to each new RecyclerView.
     */
    private val adapter = ActivityLogAdapter()
    /**
     * Must be assigned before the add item is tapped, because reading an unassigned lateinit
     * property throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: RequestActivityLogPresenter

    override val viewClass: Class<LogActivityView>
        get() = LogActivityView::class.java

    companion object {
        private const val ARGS_REQUEST_ID = "args_request_id"
        /**
         * The id is kept in arguments because the framework restores arguments when it recreates
         * the fragment.
         */
        fun newInstance(requestId: String) =
            ActivityLogFragment().apply { arguments = bundleOf(ARGS_REQUEST_ID to requestId) }
    }

    /**
     * A missing argument gives the presenter an empty id rather than null.
     */
    protected fun createPresenter() = RequestActivityLogPresenter(arguments?.getString(ARGS_REQUEST_ID)
            ?: "")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
            = inflater.inflate(R.layout.fragment_list, container, false)

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_add, menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.maint_request_activity_log)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without this call onCreateOptionsMenu is never invoked and the add item never appears.
        setHasOptionsMenu(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_item_add -> {
                // Returning true consumes the tap; what follows is up to the presenter.
                presenter.tryOpenActivityLog()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun openActivityLog(requestId: String) {
        // If hostView is null, the request is dropped without error.
        hostView?.openActivityLog(requestId)
    }
    override fun showLogs(activityLogs: List<ActivityLog>, ok: Boolean) {
        // The ok flag is passed through to the adapter unchanged.
        adapter.setActivityLogs(activityLogs, ok)
    }

    override fun showStaffMessage(message: String) {
        // A detached fragment has no fragmentManager, so the message is skipped.
        fragmentManager?.let { MessageDialogFragment.newInstance(message).show(it, MessageDialogFragment.tag) }
    }

}

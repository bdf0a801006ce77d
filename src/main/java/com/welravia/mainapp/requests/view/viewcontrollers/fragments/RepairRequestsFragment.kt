/*
 * Lists repair requests in a RecyclerView with an expanding layout manager, and swaps to an
 * empty-state panel when the presenter reports no data. The adapter receives this fragment as its
 * RequestItemListener, so taps, selections and long presses come back here and go on to
 * RepairRequestsPresenter. The presenter then calls the RequestListView methods: showData and
 * showEmptyListView switch which panel is visible, and the open methods forward navigation to
 * hostView. The adapter's scroll callback is bound to the current RecyclerView in onViewCreated
 * and reset in onDestroyView, so this pairing must stay together.
 */
package com.welravia.mainapp.requests.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.alexvasilkov.gestures.animation.ViewPosition
import com.welravia.clancyquay.R
import com.welravia.mainapp.activitylog.view.RequestListBaseView
import com.welravia.mainapp.activitylog.view.RequestListView
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.show
import com.welravia.mainapp.core.view.expandadapter.ExpandLinearLayoutManager
import com.welravia.mainapp.core.view.holders.AttachmentItem
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MessageDialogFragment
import com.welravia.mainapp.requests.model.RepairRequest
import com.welravia.mainapp.requests.presenter.RepairRequestsPresenter
import com.welravia.mainapp.requests.view.adapters.RepairRequestsAdapter
import com.welravia.mainapp.requests.view.adapters.RequestItemListener

internal class RepairRequestsFragment : BaseFragment<RequestListBaseView>(), RequestListView,
    RequestItemListener {

    /**
     * Created once per fragment, so item data survives view recreation; the listener passed in is
     * this fragment.
     */
    private val adapter = RepairRequestsAdapter(this)
    /**
     * Has to be assigned before any menu or item event, or reading this lateinit property throws.
     */
    lateinit var presenter: RepairRequestsPresenter
    override val viewClass: Class<RequestListBaseView>
        get() = RequestListBaseView::class.java

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
            = inflater.inflate(R.layout.fragment_list, container, false)

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_add, menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A bound reference to this view's smoothScrollToPosition, so the adapter can scroll the
        // list; it captures the RecyclerView itself.
        adapter.scrollToPositionListener = requireView().findViewById<RecyclerView>(R.id.recyclerView)::smoothScrollToPosition
        // The expanding layout manager is set before the adapter is attached.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            ExpandLinearLayoutManager(view.context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // A null or missing title argument falls back to the default list title.
        activity?.setTitle(arguments?.getString(ARGS_REQUESTS_TITLE) ?: getString(R.string.maint_request_list_title))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onDestroyView() {
        // Detaching the adapter and replacing the scroll callback with a no-op releases the old
        // RecyclerView that the bound reference holds. This runs before super, while requireView
        // still returns the view.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = null
        adapter.scrollToPositionListener = {}
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_item_add -> {
                presenter.tryOpenNewRepairRequest()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onItemClick(view: View, repairRequest: RepairRequest) {
        // The tapped view is passed along with the request so the presenter can build the
        // attachment viewer position.
        presenter.openAttachmentViewer(view, repairRequest)
    }

    override fun onItemSelected(repairRequest: RepairRequest) {
        presenter.openRequestDetails(repairRequest)
    }

    override fun onItemLongClick(repairRequest: RepairRequest) {
        // A long press leads to the editor, while a plain selection leads to the details screen.
        presenter.openRequestEditor(repairRequest)
    }

    override fun showData(repairRequests: List<RepairRequest>) {
        // After this call the list is visible and the empty panel hidden; showEmptyListView does
        // the reverse, so only one of them shows.
        requireView().findViewById<ConstraintLayout>(R.id.emptyListView).hide()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).show()
        adapter.setItems(repairRequests)
    }

    override fun showStaffMessage(message: String) {
        fragmentManager?.let { MessageDialogFragment.newInstance(message).show(it, MessageDialogFragment.tag) }
    }

    override fun showEmptyListView(title: String, description: String, image: Int) {
        requireView().findViewById<TextView>(R.id.emptyListTitle).text = title
        requireView().findViewById<TextView>(R.id.emptyListDescription).text = description
        // image is a drawable resource id, not a bitmap.
        requireView().findViewById<ImageView>(R.id.emptyListImage).setImageResource(image)
        requireView().findViewById<ConstraintLayout>(R.id.emptyListView).show()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).hide()
    }

    override fun openAttachments(viewPosition: ViewPosition, items: List<AttachmentItem>) {
       hostView?.openAttachments(viewPosition,items)
    }

    override fun showRepairRequestsCount(number: Int) {

    }

    override fun openNewRepairRequest(isOkLater: Boolean) {
       hostView?.openNewRepairRequest(isOkLater)
    }

    override fun updateNetworkState(isExpanded: Boolean) {
        // The flag is forwarded to the adapter as the expanded state of every item.
        adapter.setAllExpanded(isExpanded)
    }

    override fun openRequestDetails(requestId: String) {
        hostView?.openRequestDetails(requestId)
    }

    override fun openRequestActivityLog(requestId: String?) {
        hostView?.openRequestActivityLog(requestId)
    }

    override fun showNewRequestButton(isOkLater: Boolean) {
        // setMenuVisibility hides or shows this fragment's whole options menu, so false removes
        // the add item.
        setMenuVisibility(isOkLater)
    }

    companion object {
        private const val ARGS_REQUESTS_TITLE = "args_requests_title"
        /**
         * title may be null, in which case onViewCreated uses the default title.
         */
        fun newInstance(title: String?) =
            RepairRequestsFragment().apply {
                arguments = bundleOf(
                    ARGS_REQUESTS_TITLE to title
                )
            }
    }
}

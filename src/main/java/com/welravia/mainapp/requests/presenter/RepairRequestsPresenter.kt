/*
 * Feeds the repair request list screen. It combines the request and category streams into a
 * RequestsState that holds the list and whether new requests may be added. Network state goes to
 * the view through a separate subscription. Both subscriptions begin on the first view attach. The
 * tap handlers only pass ids, or the tapped view's position, on to the view.
 */
package com.welravia.mainapp.requests.presenter

import android.view.View
import com.alexvasilkov.gestures.animation.ViewPosition
import com.welravia.clancyquay.R
import com.welravia.mainapp.activitylog.view.RequestListView
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.NetworkMonitor
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.view.holders.AttachmentItem
import com.welravia.mainapp.requests.model.MaintenanceRequestRepository
import com.welravia.mainapp.requests.model.RepairRequest
import com.welravia.mainapp.requests.model.RequestCategory2
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction

class RepairRequestsPresenter : BasePresenter<RequestListView>() {

    fun openAttachmentViewer(view: View, repairRequest: RepairRequest) {
        // An attachment with a null filePath is passed on as an empty string, so the viewer still
        // gets one item for each attachment.
        this.view.openAttachments(ViewPosition.from(view), repairRequest.attachments.map { AttachmentItem(it.filePath ?: "", it.caption) })
    }

    fun openRequestDetails(repairRequest: RepairRequest) {
        view.openRequestDetails(repairRequest.id)
    }

    fun openRequestEditor(repairRequest: RepairRequest) {
        // Editing is routed to the request's activity log screen, keyed by the request id.
        view.openRequestActivityLog(repairRequest.id)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // combineLatest emits only after both repository streams have emitted once. After that, a
        // change in either stream re-renders the list with the latest value of the other.
        addDisposables(
            Flowable.combineLatest(
                MaintenanceRequestRepository.instance.observeRepairRequests(),
                MaintenanceRequestRepository.instance.observeCategories(),
                RequestsCategoriesCombiner
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view.showNewRequestButton(it.canAddRequest)

                    if (it.requests.isEmpty()) {
                        // The empty-state message depends on canAddRequest, so users who cannot
                        // add a request are not shown the text meant for users who can.
                        val emptyMessage = (if (it.canAddRequest) R.string.empty_list_repair_request_description else
                                R.string.empty_list_repair_request_description_add_disabled).getString()

                        view.showEmptyListView(
                            R.string.empty_list_repair_request_title.getString(),
                            emptyMessage,
                            R.drawable.ic_no_repair_requests
                        )
                    } else {
                        view.showData(it.requests)
                    }
                    // The count is shown in both branches, so an empty list shows 0.
                    view.showRepairRequestsCount(it.requests.size)
                }
            , NetworkMonitor.networkFlowable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::updateNetworkState)
        )
    }

    fun tryOpenNewRepairRequest() {
        val currentOccupant = UnitLookupRepository.instance.getCurrentOccupant()

        // With no current occupant nothing happens. A restricted occupant gets a message chosen by
        // isReadOnly, and any other occupant opens the new request screen.
        if (currentOccupant != null) {
            if (currentOccupant.isRestricted) {
                view.showStaffMessage((if (!currentOccupant.isReadOnly) R.string.error_message_staff_access else R.string.error_message_read_only_access).getString())
            } else {
                view.openNewRepairRequest(false)
            }
        }
    }

    internal object RequestsCategoriesCombiner :
        BiFunction<List<RepairRequest>, List<RequestCategory2>, RequestsState> {

        // Adding needs categories; staff may only add when the building allows it
        override fun apply(
            requests: List<RepairRequest>,
            categories: List<RequestCategory2>
        ): RequestsState {
            // Worked cases: no categories gives false. Categories plus a building that allows
            // submissions gives true. Categories plus a null or disallowing building gives true
            // unless the current occupant is staff.
            var canAddRequest = categories.isNotEmpty()

            if (canAddRequest) {
                val currentBuilding = BuildingRepository.instance.getCurrentBuilding()

                if (currentBuilding?.isAllowedToSubmitMaintenanceRequests != true) {
                    canAddRequest = !(UnitLookupRepository.instance.getCurrentOccupant()
                        ?.isStaff == true)
                }
            }

            return RequestsState(
                requests = requests,
                canAddRequest = canAddRequest
            )
        }
    }

    /**
     * Holds one combined emission, so the list and the add permission always reach the view
     * together.
     */
    internal class RequestsState(
        val requests: List<RepairRequest>,
        val canAddRequest: Boolean
    )
}

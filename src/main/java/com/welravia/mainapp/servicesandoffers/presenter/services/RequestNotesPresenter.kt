/*
 * Shows the notes of one service request with an author name on each, and lets only unrestricted
 * occupants open the add-note screen. On first attach it combines the live request stream with the
 * request's provider, sorts and names the notes in the combiner, and shows either the list or an
 * empty state on the main thread. A second subscription maps network state to the loading flag.
 * The analytics in logScreenView and onAddNoteClick read serviceRequest, which the combiner fills.
 */
package com.welravia.mainapp.servicesandoffers.presenter.services

import androidx.core.os.bundleOf
import com.welravia.clancyquay.R
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.NetworkMonitor
import com.welravia.mainapp.core.utils.getFirebaseAnalytics
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.letIfNotEmpty
import com.welravia.mainapp.core.utils.logBlEvent
import com.welravia.mainapp.servicesandoffers.model.ServiceProvider
import com.welravia.mainapp.servicesandoffers.model.ServiceRequest
import com.welravia.mainapp.servicesandoffers.model.ServiceRequestNote
import com.welravia.mainapp.servicesandoffers.model.ServicesAndOffersRepository
import com.welravia.mainapp.servicesandoffers.view.services.RequestNotesView
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction

/**
 * Presenter for [com.welravia.mainapp.servicesandoffers.view.services.RequestNotesView]
 */
class RequestNotesPresenter(
    private val serviceRequestId: String,
    private val providerId: String
) : BasePresenter<RequestNotesView>() {

    /**
     * Set inside the combiner, so it stays null until the first pair arrives and the analytics
     * bundles carry null values until then.
     */
    var serviceRequest: ServiceRequest? = null
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // getProvider's toFlowable emits at most once; combineLatest pairs it with every later
        // request update, so notes added afterwards are shown too.
        addDisposables(Flowable
                .combineLatest(
                    ServicesAndOffersRepository.instance.observeServiceRequestById(serviceRequestId),
                    ServicesAndOffersRepository.instance.getProvider(providerId).toFlowable(),
                    BiFunction<ServiceRequest, ServiceProvider, List<ServiceRequestNote>> { serviceRequest, provider ->
                        this.serviceRequest = serviceRequest
                        // Notes are sorted by creationDate, and a null notes list skips the naming
                        // and becomes an empty list at the return.
                        val notes = serviceRequest.notes?.sortedBy { it.creationDate }
                        notes?.forEach {
                            // A note whose creatorId equals the current building's remote id gets
                            // the current occupant's name, and any other note gets the provider's
                            // name. The name is set on the note objects themselves, so the notes
                            // held by the request change too. If both ids are null they compare
                            // equal, and the note gets the occupant name, which is null when there
                            // is no current occupant.
                            it.authorName = if (it.creatorId == BuildingRepository.currentBuilding()?.remoteId)
                                UnitLookupRepository.getCurrentOccupant()?.fullName
                            else
                                provider.name
                        }
                        return@BiFunction notes ?: emptyList()
                    })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            // The empty state is shown when the letIfNotEmpty call yields null, and errors from
            // the combined stream are dropped by the empty handler.
            it.letIfNotEmpty {
                viewState.showNotes(it)
            } ?: viewState.showEmptyState(
                    R.string.empty_list_request_notes.getString(),
                    R.string.empty_list_request_notes_description.getString(),
                    0
            )
        }, {}),
                NetworkMonitor.networkFlowable.observeOn(AndroidSchedulers.mainThread())
                        .subscribe { viewState.setLoadingState(!it) }
        )
    }

    fun logScreenView() {
        getFirebaseAnalytics().logBlEvent(
                "Services_Req_Notes",
                bundleOf(
                        "Service_Name" to serviceRequest?.serviceForm?.name,
                        "Service_Request_Form_Id" to serviceRequest?.serviceForm?.formId
                )
        )
    }
    fun onAddNoteClick() {
        // Without a current occupant the click does nothing, not even the analytics event.
        val occupant = UnitLookupRepository.getCurrentOccupant() ?: return
        when {
            // Restricted occupants only get a message. Staff see the staff-access text, and
            // others see the read-only text.
            occupant.isRestricted -> viewState.showMessageDialog((if (occupant.isStaff) R.string.error_message_staff_access else R.string.error_message_read_only_access).getString())
            else -> {

                // Only unrestricted occupants reach this branch, so this event is logged just for
                // them, right before the note detail is opened for this request id.
                getFirebaseAnalytics().logBlEvent(
                        "Services_Req_Notes_Added_Note",
                        bundleOf(
                                "Service_Name" to serviceRequest?.serviceForm?.name,
                                "Service_Request_Form_Id" to serviceRequest?.serviceForm?.formId
                        )
                )
                viewState.openNoteDetail(serviceRequestId)
            }
        }
    }
}

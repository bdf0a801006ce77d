/*
 * Checks and saves a note typed against one service request, attaching the occupant profile that
 * the repository reports as complete. On first attach, the presenter subscribes to the profile
 * stream and keeps the latest complete profile in serviceRequest on the main thread.
 * onSubmitNoteClick later builds a ServiceRequestNote from the text, the building time zone's
 * current time, the current building's remote id and that stored profile. A note submitted before
 * any complete profile has arrived is saved with a null profile.
 */
package com.welravia.mainapp.servicesandoffers.presenter.services

import com.welravia.clancyquay.R
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.calendar.utils.CalendarUtils
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.servicesandoffers.model.MyOccupantProfile
import com.welravia.mainapp.servicesandoffers.model.ServiceRequestNote
import com.welravia.mainapp.servicesandoffers.model.ServicesAndOffersRepository
import com.welravia.mainapp.servicesandoffers.view.services.NewRequestNoteView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Calendar

class NewRequestNotePresenter(private val serviceRequestId: String) : BasePresenter<NewRequestNoteView>() {
     private var serviceRequest: MyOccupantProfile? = null
    fun onSubmitNoteClick(noteText: String) {
        // Blank text, including whitespace only such as "  ", shows the missing-note message and
        // saves nothing.
        if (noteText.isBlank())
            viewState.showMessage(R.string.lifestyle_request_missing_field_note.getString())
        else
            serviceRequestId.letIfNotBlank {
                // type and status are fixed at 0 and isRead at false for every note created here,
                // and buildingId is null when no current building is set.
                ServicesAndOffersRepository.instance.saveServiceRequestNote(
                    ServiceRequestNote(
                        creationDate = Calendar.getInstance(CalendarUtils.getBuildingTimeZone()).time,
                        type = 0,
                        isRead = false,
                        note = noteText,
                        serviceRequestId = serviceRequestId,
                        buildingId = BuildingRepository.currentBuilding()?.remoteId,
                        status = 0,
                        myOccupantProfile = serviceRequest
                    )
                )
            // The view is told the note is saved right after the save call, inside the same block.
            viewState.onNoteSaved()
            }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        addDisposables(ServicesAndOffersRepository
            .instance
            .observeMyOccupantProfile()
            .filter { it.isComplete }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                serviceRequest = it
            })

    }
}

/*
 * Combines the guest held in storage for guestId and storageId with the building's access options,
 * and redraws the form whenever either source emits. Each listener callback edits the guest's
 * GuestAccess in place and then calls show, which also recomputes whether Save is enabled.
 * onSaveClicked picks create or update from the guest id. On success it discards the pending guest
 * and closes the screen.
 */
package com.welravia.mainapp.sollarix.presenter

import androidx.lifecycle.Observer
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.combineLatestLiveData
import com.welravia.mainapp.core.utils.first
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.sollarix.model.AccessLocation
import com.welravia.mainapp.sollarix.model.DaysOfWeek
import com.welravia.mainapp.sollarix.model.SollarixGuest
import com.welravia.mainapp.sollarix.model.SollarixRepository
import com.welravia.mainapp.sollarix.model.SollarixResult
import com.welravia.mainapp.sollarix.view.SollarixGuestAccessView
import com.welravia.mainapp.sollarix.view.adapters.ControlListener
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * The access step of sharing access with a guest: where (the building's access locations) and
 * when (dates, days, times). Save creates a new guest with its virtual key, or updates the opened guest.
 */
class SollarixGuestAccessPresenter(
    private val guestId: Long,
    private val storageId: Long
) : BasePresenter<SollarixGuestAccessView>() {

    /**
     * Set only from the first emission, so a later emission of the guest source does not overwrite
     * edits made in the form.
     */
    private var guest: SollarixGuest? = null
    /**
     * Replaced only when a result carries data, so a loading or failed result keeps the last list.
     */
    private var locations: List<AccessLocation> = emptyList()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.setProgressVisible(true)
        val guestSource = SollarixRepository.getGuestBeingCreated(guestId, storageId).first()
        val locationsSource = SollarixRepository.getAccessOptions()
        // The pair holds the guest and the options result, cast to a list result. Progress is
        // hidden on every emission, whatever the result's status.
        combineLatestLiveData(guestSource, locationsSource).observe(this, Observer { (guest, result) ->
            if (this.guest == null) this.guest = guest
            (result as SollarixResult<List<AccessLocation>>).data?.let { locations = it }
            viewState.setProgressVisible(false)
            show()
        })
    }

    private fun show() {
        val access = guest?.access
        viewState.showAccess(access, locations)
        // Save needs at least one location and either every day or some day of the week. For
        // example, one location with isEveryDay false and no days chosen keeps Save disabled.
        viewState.setSaveEnabled(access != null && access.accessLocations.isNotEmpty() &&
                (access.isEveryDay || access.daysOfWeek.hasDays()))
    }

    /** The access list's listener; its names are the list's own. */
    val accessListener = object : ControlListener {
        // When the guest has no access yet, every callback skips the write through ?. and only
        // redraws.
        override fun onSceneSelected(daysOfWeek: DaysOfWeek) {
            guest?.access?.daysOfWeek = daysOfWeek
            show()
        }

        // The location is removed by id and added back only when forSelf is true. Selecting twice
        // leaves no duplicate, and a selected location moves to the end of the list.
        override fun onGuestChanged(accessLocation: AccessLocation, forSelf: Boolean) {
            guest?.access?.let { access ->
                access.accessLocations = access.accessLocations.filter { it.id != accessLocation.id } +
                        (if (forSelf) listOf(accessLocation) else emptyList())
            }
            show()
        }

        override fun onEnabledChanged(enabled: Boolean) {
            guest?.access?.isAllDay = enabled
            show()
        }

        override fun onVisibilityChanged(shouldBeVisible: Boolean) {
            guest?.access?.isEveryDay = shouldBeVisible
            show()
        }

        /** The start date. */
        override fun onDestroy() {
            val access = guest?.access ?: return
            // The picker's callback writes the chosen date into the same access object before
            // redrawing.
            viewState.showDatePicker(access.startDate) { access.startDate = it; this@SollarixGuestAccessPresenter.show() }
        }

        /** The expiration date. */
        override fun onStart() {
            val access = guest?.access ?: return
            viewState.showDatePicker(access.expirationDate) { access.expirationDate = it; show() }
        }

        /** The start time. */
        override fun onClear() {
            val access = guest?.access ?: return
            viewState.showTimePicker(access.startTime) { access.startTime = it; show() }
        }

        /** The end time. */
        override fun onStop() {
            val access = guest?.access ?: return
            viewState.showTimePicker(access.endTime) { access.endTime = it; show() }
        }
    }

    fun onSaveClicked() {
        val guest = guest ?: return
        viewState.setProgressVisible(true)
        // Id -1 marks a guest not stored yet, the default id the details step starts with, so it
        // is created rather than updated.
        val saved = if (guest.id == -1L) SollarixRepository.createGuest(guest) else SollarixRepository.updateGuest(guest)
        saved.observe(this, Observer { result ->
            if (result.data == true) {
                viewState.setProgressVisible(false)
                // The pending guest is discarded only on success, so a failed save keeps the
                // form's edits for another try.
                SollarixRepository.discardPendingGuest()
                viewState.close()
            } else if (result.status != com.welravia.mainapp.sollarix.model.SollarixStatus.LOADING) {
                viewState.setProgressVisible(false)
                viewState.showError(result.error ?: R.string.error_unknown.getString())
            }
        })
    }
}

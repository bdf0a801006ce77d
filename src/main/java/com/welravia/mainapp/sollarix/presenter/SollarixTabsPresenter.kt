/*
 * Watches the login state. Each change to logged in starts three sources: residencies for the unit
 * toggle, the current unit for the title, and the feature update stream for the sync bar. Each
 * source is kept in a field so it can be detached before a replacement is observed, and all three
 * are dropped on logout. A broadcast with the login-changed action reloads all three. A unit
 * switch re-runs the unit and update sources only once it succeeds.
 */
package com.welravia.mainapp.sollarix.presenter

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.residency.Residency
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.presenter.BroadcastPresenter
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.sollarix.model.SollarixRepository
import com.welravia.mainapp.sollarix.view.SollarixTabsView

/**
 * The smart-home hub: sends the resident to the smart-home login while logged out, otherwise
 * shows the current unit, lets the resident switch units and log out, and shows a bar while the
 * live device updates are lost. A login made on the login screen reloads the hub.
 */
class SollarixTabsPresenter : BroadcastPresenter<SollarixTabsView>() {

    private var loggedIn = false
    private var residencies: List<Residency> = emptyList()
    /**
     * Held as LiveData<*> only to remove this presenter's observers. Observing a new source
     * without removing the old one would leave both firing.
     */
    private var residenciesSource: LiveData<*>? = null
    private var unitSource: LiveData<*>? = null
    private var updatesSource: LiveData<*>? = null

    /**
     * Only a broadcast with exactly this action reaches handleBroadcast.
     */
    override fun getIntentFilter() = IntentFilter("com.welravia.clancyquay.sollarix_login_info_changed")

    override fun handleBroadcast(context: Context?, intent: Intent?) {
        loadUnits()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.resetTitle()
        viewState.setToggleEnabled(false)
        SollarixRepository.observeLoginState().observe(this, Observer { isLoggedIn ->
            val wasLoggedIn = loggedIn
            loggedIn = isLoggedIn == true
            viewState.invalidateMenu()
            if (loggedIn && !wasLoggedIn) {
                loadUnits()
            } else if (!loggedIn) {
                // Logging out detaches every source and empties the residencies, so the unit
                // dialog and toggle hold nothing stale, then opens login.
                residenciesSource?.removeObservers(this)
                residenciesSource = null
                unitSource?.removeObservers(this)
                unitSource = null
                updatesSource?.removeObservers(this)
                updatesSource = null
                residencies = emptyList()
                viewState.resetTitle()
                viewState.setToggleEnabled(false)
                viewState.showSyncStatus(false)
                viewState.openLogin()
            }
        })
    }

    private fun loadUnits() {
        residenciesSource?.removeObservers(this)
        residenciesSource = SollarixRepository.getResidencies().also { source ->
            source.observe(this, Observer { resource ->
                resource.data?.let { residencies = it }
                // Switching is enabled only with two or more residencies. A result without data
                // keeps the previous list.
                viewState.setToggleEnabled(residencies.size > 1)
            })
        }
        showCurrentUnit()
        subscribeToUpdates()
    }

    private fun showCurrentUnit() {
        unitSource?.removeObservers(this)
        unitSource = SollarixRepository.getCurrentUnit2().also { source ->
            source.observe(this, Observer { resource ->
                resource.data?.unit?.name?.let { viewState.setCurrentUnitName(it) }
            })
        }
    }

    private fun subscribeToUpdates() {
        updatesSource?.removeObservers(this)
        // The sync bar shows only while the update stream reports ERROR; any other status hides
        // it.
        updatesSource = SollarixRepository.subscribeToFeatureUpdates().also { source ->
            source.observe(this, Observer { resource ->
                viewState.showSyncStatus(resource.status == Status.ERROR)
            })
        }
    }

    /**
     * Read when the menu is built; invalidateMenu on each login change makes the menu read it
     * again.
     */
    fun isMoreMenuVisible(): Boolean = loggedIn

    fun onMoreClicked() {
        viewState.showOptionsDialog(listOf(R.string.sollarix_log_out.getString()))
    }

    fun onOptionSelected(index: Int) {
        viewState.dismissListDialog()
        // The only option is logging out.
        if (index == 0) SollarixRepository.logout()
    }

    fun onCalendarToggleClicked() {
        // Names are listed in residency order, so the picked index maps back into the same list in
        // onUnitSelected.
        viewState.showUnitDialog(residencies.map { it.unitName })
    }

    fun onUnitSelected(index: Int) {
        viewState.dismissListDialog()
        // An index outside the current list does nothing.
        val residency = residencies.getOrNull(index) ?: return
        // Only the title and update stream restart after SUCCESS; residencies and the toggle are
        // not reloaded, and other statuses change nothing.
        SollarixRepository.selectCurrentUnit2(residency.unit).observe(this, Observer { resource ->
            if (resource.status == Status.SUCCESS) {
                showCurrentUnit()
                subscribeToUpdates()
            }
        })
    }
}

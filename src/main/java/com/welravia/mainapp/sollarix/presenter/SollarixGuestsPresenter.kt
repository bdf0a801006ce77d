/*
 * Lists guests from the repository and deletes them on request. The screen starts loading with the
 * disabled-module text, and a success clears it. An error replaces the screen only when no guests
 * have arrived yet. Deletions report errors on their own and remove the row only after the
 * repository confirms.
 */
package com.welravia.mainapp.sollarix.presenter

import androidx.lifecycle.Observer
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.sollarix.model.SollarixGuest
import com.welravia.mainapp.sollarix.model.SollarixRepository
import com.welravia.mainapp.sollarix.model.SollarixStatus
import com.welravia.mainapp.sollarix.view.SollarixGuestsView
import com.welravia.mainapp.sollarix.view.adapters.ActionListener

class SollarixGuestsPresenter : BasePresenter<SollarixGuestsView>(), ActionListener {
    /**
     * Read only to decide whether an error should cover the screen.
     */
    private var guests = listOf<SollarixGuest>()

    override fun onActionRemoved(guest: SollarixGuest) {
        SollarixRepository.deleteGuest2(guest.id).observe(this, Observer {
            when (it.status) {
                SollarixStatus.ERROR -> {
                    view.showError(
                        message = it.error.letIfNotBlank { it } ?: R.string.error_unknown.getString()
                    )
                }
                // The row goes only on success, so a failed delete leaves the guest listed.
                SollarixStatus.SUCCESS -> view.removeGuest(id = guest.id)
                else -> Unit
            }
        })
    }

    override fun onActionAdded(guest: SollarixGuest) {
        view.openGuest(guest.id)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        view.showDisabled(
            loading = true,
            message = R.string.sollarix_disabled_guest_access_module.getString()
        )
        SollarixRepository.getGuests().observe(this, Observer { result ->
            result.data?.let {
                guests = it
                view.showGuests(it)
            }
            if (result.status == SollarixStatus.SUCCESS) view.showDisabled(loading = false, message = "")
            // If guests arrived in an earlier emission, an error leaves them and the current
            // disabled state untouched.
            if (result.status == SollarixStatus.ERROR && guests.isEmpty()) {
                view.showDisabled(loading = false, message = result.error.letIfNotBlank { it } ?: R.string.error_unknown.getString())
            }
        })
    }

    fun onRetry() {
        // Reloading is left to the view; this presenter starts no request here.
        view.refresh()
    }
}

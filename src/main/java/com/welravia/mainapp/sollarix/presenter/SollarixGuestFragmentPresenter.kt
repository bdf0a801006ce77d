/*
 * Keeps one working SollarixGuest that the form's change callbacks edit in place, re-checking Save
 * after each change. A null guestId clears any pending guest and shows the blank default.
 * Otherwise the stored guest is loaded, and progress and errors follow the result status. Save
 * stores the working guest in the repository and passes its ids to the view.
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
import com.welravia.mainapp.sollarix.view.SollarixGuestView

/**
 * The guest's details, the first step of sharing access: a stored guest is loaded, a new one
 * starts empty. Save keeps the details as the guest being created and moves on to the access step.
 */
class SollarixGuestFragmentPresenter(private val guestId: Long?) : BasePresenter<SollarixGuestView>() {

    /**
     * Id -1 marks a new guest; the access step creates such a guest instead of updating it.
     */
    private var guest = SollarixGuest(-1, "", "", "", "", true, null)

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Save starts disabled. The blank default fails the name and email checks, and a loaded
        // guest is re-checked in updateSaveEnabled.
        viewState.setOptionsMenuEnabled(false)
        if (guestId == null) {
            SollarixRepository.discardPendingGuest()
            viewState.showGuest(guest)
            return
        }
        viewState.setProgressVisible(true)
        SollarixRepository.getGuest2(guestId).observe(this, Observer { result ->
            // Only the guest's first load fills the form; a reload would write over what was typed.
            result.data?.takeIf { it.id != guest.id }?.let {
                guest = it
                viewState.showGuest(it)
                viewState.setToolbarTitle(R.string.fullname_with_placeholders.getString()
                    .format(it.firstName, it.lastName))
                updateSaveEnabled()
            }
            when (result.status) {
                SollarixStatus.LOADING -> Unit
                SollarixStatus.ERROR -> {
                    viewState.setProgressVisible(false)
                    // A message that letIfNotBlank rejects is replaced by the generic
                    // unknown-error text.
                    viewState.showError(true, result.error.letIfNotBlank { it } ?: R.string.error_unknown.getString())
                }
                SollarixStatus.SUCCESS -> {
                    viewState.setProgressVisible(false)
                    viewState.showError(false, "")
                }
            }
        })
    }

    private fun updateSaveEnabled() {
        // Phone is optional: it never affects Save, though guestPhoneChanged still runs the check.
        viewState.setOptionsMenuEnabled(guest.firstName.isNotBlank() && guest.lastName.isNotBlank() &&
                guest.email.isNotBlank())
    }

    fun guestNameChanged(name: String) {
        guest.firstName = name
        updateSaveEnabled()
    }

    fun guestLastNameChanged(name: String) {
        guest.lastName = name
        updateSaveEnabled()
    }

    fun guestEmailChanged(email: String) {
        guest.email = email
        updateSaveEnabled()
    }

    fun guestPhoneChanged(phone: String) {
        guest.phone = phone
        updateSaveEnabled()
    }

    fun onSaveClicked() {
        SollarixRepository.saveGuestBeingCreated(guest)
        // For a new guest both the guest id and virtualKeyId are -1.
        viewState.onGuestSaved(guest.id, guest.virtualKeyId)
    }
}

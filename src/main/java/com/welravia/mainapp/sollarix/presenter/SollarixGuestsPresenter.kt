package com.welravia.mainapp.sollarix.presenter

import androidx.lifecycle.Observer
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getString2
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.sollarix.model.SollarixGuest
import com.welravia.mainapp.sollarix.model.SollarixRepository
import com.welravia.mainapp.sollarix.model.SollarixStatus
import com.welravia.mainapp.sollarix.view.SollarixGuestsView
import com.welravia.mainapp.sollarix.view.adapters.ActionListener

class SollarixGuestsPresenter : BasePresenter<SollarixGuestsView>(), ActionListener {
    private var guests = listOf<SollarixGuest>()

    override fun onRemoveAccessClicked(guest: SollarixGuest) {
        SollarixRepository.deleteGuest2(guest.id).observe(this, Observer {
            when (it.status) {
                SollarixStatus.ERROR -> {
                    view.showError(
                        message = it.error.letIfNotBlank { it } ?: R.string.error_unknown.getString2()
                    )
                }
                else -> Unit
            }
        })
    }

    override fun onActionRemoved(guest: SollarixGuest) {
        view.removeGuest(id = guest.id)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // The screen opens in its disabled state with the loading flag set and the module-disabled
        // message.
        view.showDisabled(
            loading = true,
            message = R.string.sollarix_disabled_guest_access_module.getString2()
        )
    }

    fun onRetry() {
        view.refresh()
    }
}

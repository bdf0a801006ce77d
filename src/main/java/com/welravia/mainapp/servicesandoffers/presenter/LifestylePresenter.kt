/*
 * Feeds the lifestyle screen with the module list and decides what a module tap does. The module
 * stream is subscribed once, when the view first attaches, and its values are delivered on the
 * main thread. Its disposable is handed to the base presenter. A tap reads the current occupant at
 * click time, so a change of occupant applies from the next tap on.
 */
package com.welravia.mainapp.servicesandoffers.presenter

import com.welravia.clancyquay.R
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.modules.model.Module
import com.welravia.mainapp.modules.model.ModuleRepository
import com.welravia.mainapp.servicesandoffers.view.LifestyleView
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Module clicks open the module, except for staff occupants.
 */
class LifestylePresenter : BasePresenter<LifestyleView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Each emission of the repository's module stream redraws the whole module list.
        val moduleDisposable = ModuleRepository.observeModules()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(viewState::showLifestyleModules)
        addDisposables(moduleDisposable)
    }

    fun onModuleClicked(module: Module) {
        val currentOccupant = UnitLookupRepository.getCurrentOccupant()
        when {
            // With no current occupant the module opens; a staff occupant gets the staff-access error.
            currentOccupant == null || !currentOccupant.isStaff -> viewState.showModule(module)
            else -> viewState.showError(R.string.error_message_staff_access.getString())
        }
    }
}

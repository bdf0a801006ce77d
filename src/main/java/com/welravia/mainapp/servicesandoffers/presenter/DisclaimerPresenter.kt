package com.welravia.mainapp.servicesandoffers.presenter

import com.welravia.clancyquay.R
import com.welravia.mainapp.core.model.ModelManager
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.servicesandoffers.view.DisclaimerDestination
import com.welravia.mainapp.servicesandoffers.view.DisclaimerView

class DisclaimerPresenter(private val destination: DisclaimerDestination, private val title: String) : BasePresenter<DisclaimerView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // OFFERS and BUSINESSES record that the lifestyle disclaimer was seen, in the flag both
        // modules read. The flag is set when the view first attaches, before the
        // user continues.
        when (destination) {
            DisclaimerDestination.OFFERS -> ModelManager.INSTANCE.businessesDisclaimerStorage.store(true)
            DisclaimerDestination.BUSINESSES -> ModelManager.INSTANCE.businessesDisclaimerStorage.store(true)
            else -> {}
        }
        // The same title is the heading and is formatted into the continue label.
        viewState.showDisclaimer(title, R.string.lifestyle_disclaimer_continue.getFormattedString(title))
    }

    fun onCloseClicked() {
        viewState.close()
    }
}

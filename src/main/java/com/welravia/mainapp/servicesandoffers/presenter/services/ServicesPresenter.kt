package com.welravia.mainapp.servicesandoffers.presenter.services

import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.servicesandoffers.model.ServicesAndOffersRepository
import com.welravia.mainapp.servicesandoffers.view.interfaces.ServicesActivityView
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Opens the service form chosen once the occupant has accepted the services waiver; until then
 * the waiver is shown first and the form chosen waits for it.
 */
class ServicesPresenter : BasePresenter<ServicesActivityView>() {

    private var isWaiverAccepted = false

    private var pendingServiceId: String? = null

    private var pendingProviderId: String? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        addDisposables(ServicesAndOffersRepository.observeMyOccupantProfile()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isWaiverAccepted = it.isActive }, {}))
    }

    fun submitRequest(serviceId: String?, providerId: String?) {
        if (isWaiverAccepted) {
            viewState.openSubServices(serviceId, providerId)
        } else {
            pendingServiceId = serviceId
            pendingProviderId = providerId
            viewState.openDisclaimer()
        }
    }

    /**
     * The waiver was accepted: opens the form that waited for it.
     */
    fun submitRequest() {
        isWaiverAccepted = true
        viewState.openSubServices(pendingServiceId, pendingProviderId)
    }
}

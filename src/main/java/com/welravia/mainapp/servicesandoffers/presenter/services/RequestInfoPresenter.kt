/*
 * On first view attach, loads the one service request whose id came through the constructor and
 * hands it to the view on the main thread. Errors are dropped by the empty handler, so on failure
 * the view receives nothing.
 */
package com.welravia.mainapp.servicesandoffers.presenter.services

import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.servicesandoffers.model.ServicesAndOffersRepository
import com.welravia.mainapp.servicesandoffers.view.services.RequestInfoView
import io.reactivex.android.schedulers.AndroidSchedulers

class RequestInfoPresenter(
        private val serviceRequestId: String) : BasePresenter<RequestInfoView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        addDisposables(ServicesAndOffersRepository
            .instance
            .getServiceRequest(serviceRequestId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(viewState::showServiceRequest, {}))
    }
}

/*
 * Toggles the occupant profile for the current building on or off. On first view attach it
 * observes the repository's profile stream, keeps only active profiles and stores the latest one
 * on the main thread. Each toggle either deactivates and deletes the stored profile or, when none
 * is stored, saves a new active one. Either way, the view is then asked to accept the disclaimer.
 */
package com.welravia.mainapp.servicesandoffers.presenter.services

import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.servicesandoffers.model.MyOccupantProfile
import com.welravia.mainapp.servicesandoffers.model.ServicesAndOffersRepository
import com.welravia.mainapp.servicesandoffers.view.interfaces.ServiceFormView
import io.reactivex.android.schedulers.AndroidSchedulers

class ServiceFormPresenter : BasePresenter<ServiceFormView>() {

    /**
     * Set only to active profiles because of the filter, and never cleared in this class.
     */
    private var serviceOffer: MyOccupantProfile? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        addDisposables(ServicesAndOffersRepository.observeMyOccupantProfile()
                .filter { it.isActive }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    serviceOffer = it
                })
    }

    fun onServiceformToggle() {
        serviceOffer?.let {
            // isActive is set to false on the stored object before it is handed to
            // deleteOccupantProfile.
            it.isActive = false
            ServicesAndOffersRepository.deleteOccupantProfile(it)
        } ?: kotlin.run {
            // currentBuilding may return null, in which case the new profile is saved with a null
            // buildingId.
            val building = BuildingRepository.currentBuilding()
            val profile = MyOccupantProfile(buildingId = building?.remoteId, isActive = true)
            ServicesAndOffersRepository.saveOccupantProfile(profile)
        }
        // Called after both branches, whether a profile was deleted or created.
        viewState.acceptDisclaimer()
    }

}

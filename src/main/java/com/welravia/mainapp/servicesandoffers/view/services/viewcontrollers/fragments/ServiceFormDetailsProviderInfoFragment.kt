/*
 * Adds click tracking to the provider info screen. Each tap on the call, directions, email or
 * website cell is reported to a presenter tied to the service request form id from the arguments.
 * When the fragment pauses, the same presenter is notified through onStart2.
 */
package com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments

import android.os.Bundle
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.welravia.mainapp.servicesandoffers.presenter.services.ServiceFormDetailsProviderInfoPresenter
import com.welravia.mainapp.servicesandoffers.view.providers.viewcontrollers.fragments.ProviderInfoFragment

class ServiceFormDetailsProviderInfoFragment : ProviderInfoFragment() {

    @InjectPresenter
    lateinit var serviceFormDetailsProviderInfoPresenter: ServiceFormDetailsProviderInfoPresenter

    /**
     * Moxy uses this method as the presenter factory. It reads the form id under the key that
     * newInstance below writes.
     */
    @ProvidePresenter
    fun tryToOpenExternalMap(): ServiceFormDetailsProviderInfoPresenter {
        return ServiceFormDetailsProviderInfoPresenter(arguments?.getString("key_service_request_form_id"))
    }

    override fun onCallCellClicked() {
        serviceFormDetailsProviderInfoPresenter.trackCallClick()
    }

    override fun onDirectionsCellClicked() {
        serviceFormDetailsProviderInfoPresenter.trackDirectionsClick()
    }

    override fun onEmailCellClicked() {
        serviceFormDetailsProviderInfoPresenter.trackEmailClick()
    }

    override fun onFragmentPaused() {
        serviceFormDetailsProviderInfoPresenter.onStart2()
    }

    override fun onWebsiteCellClicked() {
        serviceFormDetailsProviderInfoPresenter.trackWebsiteClick()
    }

    companion object Factory {
        /**
         * Both ids are stored even when they are null. This class never reads the provider id key
         * itself.
         */
        fun newInstance(providerId: String?, serviceRequestFormId: String?): ServiceFormDetailsProviderInfoFragment {
            val fragment = ServiceFormDetailsProviderInfoFragment()
            val args = Bundle().apply {
                putString("key_provider_id", providerId)
                putString("key_service_request_form_id", serviceRequestFormId)
            }
            fragment.arguments = args
            return fragment
        }
    }
}

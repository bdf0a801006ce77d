/*
 * Reuses the provider info screen inside the request detail tabs and forwards each contact cell
 * click (call, directions, email, website) to the matching track method of
 * RequestProviderInfoPresenter. Moxy creates that presenter through
 * provideRequestProviderInfoPresenter, which reads the service request form id from the arguments.
 */
package com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments

import androidx.core.os.bundleOf
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.welravia.mainapp.servicesandoffers.presenter.services.RequestProviderInfoPresenter
import com.welravia.mainapp.servicesandoffers.view.providers.viewcontrollers.fragments.ProviderInfoFragment

class RequestProviderInfoFragment : ProviderInfoFragment() {

    companion object {
        /**
         * The pager passes its request id as serviceRequestFormId; in this class only that key is
         * read, to build the presenter.
         */
        fun newInstance(providerId: String?, serviceRequestFormId: String?): RequestProviderInfoFragment =
            RequestProviderInfoFragment().apply {
                val args = bundleOf(
                    "key_provider_id" to providerId,
                    "key_service_request_form_id" to serviceRequestFormId
                )
                arguments = args
            }
    }

    /**
     * Moxy fills this field through the ProvidePresenter method below, so it can be used only
     * after the framework has attached the presenter.
     */
    @InjectPresenter
    lateinit var requestProviderInfoPresenter: RequestProviderInfoPresenter

    override fun onCallCellClicked() {
        requestProviderInfoPresenter.trackCallClick()
    }

    override fun onDirectionsCellClicked() {
        requestProviderInfoPresenter.trackDirectionsClick()
    }

    override fun onEmailCellClicked() {
        requestProviderInfoPresenter.trackEmailClick()
    }

    override fun onFragmentPaused() {
        requestProviderInfoPresenter.onStart2()
    }

    override fun onWebsiteCellClicked() {
        requestProviderInfoPresenter.trackWebsiteClick()
    }

    // Builds the presenter from the service request id in the arguments.
    @ProvidePresenter
    fun provideRequestProviderInfoPresenter(): RequestProviderInfoPresenter =
        RequestProviderInfoPresenter(
            arguments?.getString(
                "key_service_request_form_id"
            )
        )

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

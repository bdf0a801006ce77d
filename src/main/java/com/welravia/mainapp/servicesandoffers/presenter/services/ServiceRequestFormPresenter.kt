/*
 * Drives the service request form. On first view attach it loads the form for providerId, keeps it
 * and binds the view with the form's provider, the form and the current occupant. submitRequest
 * validates the request, then logs analytics, attaches the loaded form, saves the request and
 * refreshes the view. Validation stops at the first failure and shows a single error, so the user
 * sees one problem at a time.
 */
package com.welravia.mainapp.servicesandoffers.presenter.services

import androidx.core.os.bundleOf
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.getFirebaseAnalytics
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.isValidEmailList
import com.welravia.mainapp.core.utils.logBlEvent
import com.welravia.mainapp.servicesandoffers.model.ServiceForm
import com.welravia.mainapp.servicesandoffers.model.ServiceRequest
import com.welravia.mainapp.servicesandoffers.model.ServiceRequestFormPrompt
import com.welravia.mainapp.servicesandoffers.model.ServicesAndOffersRepository
import com.welravia.mainapp.servicesandoffers.view.contract.ServiceFormDetailsContract
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository
import io.reactivex.android.schedulers.AndroidSchedulers

class ServiceRequestFormPresenter(private var providerId: String?) : BasePresenter<ServiceFormDetailsContract>() {

    private var serviceForm: ServiceForm? = null

    /**
     * Checks run in a fixed order: contact name, phone, email, email format, then required
     * prompts; the first failure shows its message and returns false.
     */
    private fun validateRequest(serviceRequest: ServiceRequest) : Boolean{
        
        if(serviceRequest.contactName.isNullOrBlank()) {
            showMissingFieldError(R.string.lifestyle_request_contact_name.getString())
            return false
        }

        if(serviceRequest.contactPhone.isNullOrBlank()) {
            showMissingFieldError(R.string.lifestyle_request_contact_phone.getString())
            return false
        }

        if(serviceRequest.contactEmail.isNullOrBlank()) {
            showMissingFieldError(R.string.lifestyle_request_contact_email.getString())
            return false
        }

        // Runs only after the blank check, so an empty address gets the missing-field message
        // rather than the invalid-email one.
        if(!serviceRequest.contactEmail.isValidEmailList()) {
            showError(R.string.error_invalid_email.getString())
            return false
        }

        

        // every required prompt needs a non-blank answer
        serviceForm?.prompts?.let {
            // This loop runs only when the form and its prompts have loaded; before that, required
            // prompts go unchecked.
            var p : List<ServiceRequestFormPrompt> = it.filter { it.isRequired  }
            for(promt in p) {
                // Answers are matched by promptId, and a missing field counts as blank: a required
                // prompt with id "7" and no field "7" in formFields fails, naming the prompt's
                // text.
                val field = serviceRequest.formFields.firstOrNull { promt.promptId == it.promptId }
                if(field?.value.isNullOrBlank()) {
                    showMissingFieldError(promt.text);
                    return false
                }
            }
        }

        return true
    }

    private fun showError(message: String?) {
        viewState.showError(message)
    }

    private fun showMissingFieldError(text: String? ) {
        // A null label is replaced with an empty string before it is formatted into the message.
        viewState.showError(R.string.lifestyle_request_missing_field_message.getFormattedString(text ?: ""))
    }

    fun submitRequest(serviceRequest: ServiceRequest) {
        if(validateRequest(serviceRequest)) {
            // The event reads the form the caller put on the request, because the loaded form
            // replaces it only on the next line.
            getFirebaseAnalytics().logBlEvent("Services_Submitted_Form", bundleOf(Pair("Service_Name", serviceRequest.serviceForm?.serviceName), Pair("Service_Request_Form_Id", serviceRequest.serviceForm?.formId)))
            serviceRequest.serviceForm = serviceForm
            ServicesAndOffersRepository.saveServiceRequest(serviceRequest)
            viewState.refresh()
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // providerId is passed without a blank check; a failed load leaves the form unbound and
        // serviceForm null.
        val disposable = ServicesAndOffersRepository.getServiceRequestForm(providerId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    serviceForm = it
                    viewState.bindForm(it.provider, it, UnitLookupRepository.getCurrentOccupant())
                }, {
                    // loading errors are ignored
                })
        addDisposables(disposable)
    }
}

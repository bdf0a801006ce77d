/*
 * Shows one service request form as a list and sends the user's submission to a presenter. The
 * presenter is built from the form id argument and pushes the provider, form and active occupant
 * through bindForm into the FormAdapter. The adapter reports a chosen request back through
 * onServiceSelected, which passes it to presenter.submitRequest. Afterwards refresh asks the host
 * view to show a confirmation, and showError opens a message dialog inside this fragment.
 */
package com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment2
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MessageDialogFragment
import com.welravia.mainapp.servicesandoffers.model.ServiceForm
import com.welravia.mainapp.servicesandoffers.model.ServiceProvider
import com.welravia.mainapp.servicesandoffers.model.ServiceRequest
import com.welravia.mainapp.servicesandoffers.presenter.services.ServiceRequestFormPresenter
import com.welravia.mainapp.servicesandoffers.view.contract.ServiceFormDetailsContract
import com.welravia.mainapp.servicesandoffers.view.interfaces.ServiceFormDetailsView
import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter
import com.welravia.mainapp.servicesandoffers.view.services.adapters.ServiceSelectionListener
import com.welravia.mainapp.unitlookup.model.Occupant

class ServiceFormDetailsFragment: BaseFragment2<ServiceFormDetailsView>(), ServiceFormDetailsContract, ServiceSelectionListener {

    /**
     * The fragment registers itself as the adapter's ServiceSelectionListener. The adapter is a
     * field, so it and its data outlive view recreation.
     */
    private val formAdapter = FormAdapter(this)

    override val viewClass: Class<ServiceFormDetailsView> = ServiceFormDetailsView::class.java

    override val titleRes: Int = R.string.lifestyle_service

    @InjectPresenter
    lateinit var presenter: ServiceRequestFormPresenter

    /**
     * Moxy calls this to build the presenter, passing the form id stored under the same key that
     * newInstance writes. A missing argument reaches the presenter as null.
     */
    @ProvidePresenter
    fun createPresenter(): ServiceRequestFormPresenter {
        return ServiceRequestFormPresenter(arguments?.getString("service_request_form_id"))
    }

    override fun showError(
        errorMessage: String?
    ) {
        // A null message is shown as an empty dialog. The child fragment manager ties the dialog
        // to this fragment's lifecycle.
        MessageDialogFragment.newInstance(errorMessage ?: "").show(childFragmentManager, MessageDialogFragment.tag)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_list, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView throws if there is no view, so the adapter can only be attached here, after
        // onCreateView has returned the inflated list layout.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = formAdapter

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }
    override fun onServiceSelected(serviceRequest: ServiceRequest) {
        presenter.submitRequest(serviceRequest)
    }
    /**
     * Every call replaces the adapter's data with the given provider, form and occupant; the
     * provider and occupant may be null.
     */
    override fun bindForm(
        serviceProvider: ServiceProvider?,
        form: ServiceForm,
        activeOccupant: Occupant?
    ) {
        formAdapter.setData(serviceProvider, form, activeOccupant)
    }

    /**
     * Does nothing if no host view is attached.
     */
    override fun refresh() {
        hostView?.showConfirmation()
    }

    companion object Factory {
        private val TAG = ServiceFormDetailsFragment::class.java.simpleName

        fun newInstance(serviceRequestFormId: String?) = ServiceFormDetailsFragment().apply {
            arguments = bundleOf(
                "service_request_form_id" to serviceRequestFormId,

                )
        }
    }


}

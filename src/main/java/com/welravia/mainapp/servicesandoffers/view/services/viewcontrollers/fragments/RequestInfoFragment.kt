/*
 * Shows the details of one service request as a list. The request id passes from newInstance
 * through the arguments bundle into RequestInfoPresenter, which later delivers a ServiceRequest
 * through showServiceRequest. That request is handed to the single adapter. The adapter reports a
 * chosen website back through onRequestIdSelected, which opens it with another app.
 */
package com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.DividerItemDecoration
import com.welravia.mainapp.core.utils.createViewLinkIntent
import com.welravia.mainapp.core.utils.resolveActivity
import com.welravia.mainapp.core.view.interfaces.BaseView
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseTitledFragment
import com.welravia.mainapp.servicesandoffers.model.ServiceRequest
import com.welravia.mainapp.servicesandoffers.presenter.services.RequestInfoPresenter
import com.welravia.mainapp.servicesandoffers.view.services.RequestInfoView
import com.welravia.mainapp.servicesandoffers.view.services.adapters.RequestIdListener
import com.welravia.mainapp.servicesandoffers.view.services.adapters.RequestInfoRecyclerViewAdapter
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter

class RequestInfoFragment : BaseTitledFragment<BaseView>(), RequestInfoView, RequestIdListener {

    companion object {
        private const val ARGS_REQUEST_ID = "args_request_id"
        private val TAG = RequestInfoFragment::class.java.simpleName

        /**
         * The id is non-null here, but the presenter factory still handles a missing argument.
         */
        fun newInstance(requestId: String) = RequestInfoFragment().apply {
            arguments = bundleOf(ARGS_REQUEST_ID to requestId)
        }
    }

    override val titleRes: Int = R.string.lifestyle_request_info_section

    override val viewClass: Class<BaseView> = BaseView::class.java


    @ProvidePresenter
    fun createPresenter() = RequestInfoPresenter(arguments?.getString(ARGS_REQUEST_ID) ?: "")

    @InjectPresenter
    lateinit var presenter: RequestInfoPresenter
    /**
     * Created once per fragment instance and attached again in onViewCreated whenever the view is
     * rebuilt. The request set last therefore stays in it.
     */
    private val adapter = RequestInfoRecyclerViewAdapter(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each view inflation produces a new RecyclerView, so the divider is added once per list.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(DividerItemDecoration())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun showServiceRequest(serviceRequest: ServiceRequest) {
        // The adapter holds the request; this fragment keeps no copy of its own.
        adapter.serviceRequest = serviceRequest
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRequestIdSelected(website: String) {
        // The activity is started only from resolveActivity's callback.
        createViewLinkIntent(website).resolveActivity { startActivity(it) }
    }
}

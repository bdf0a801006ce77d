/*
 * Hosts the services flow. It starts with a pager of services and then swaps in request details,
 * sub-service details or a disclaimer when its fragments call the view methods. Each of these
 * navigation methods adds the new fragment to the back stack with animation, so pressing back
 * returns to the previous screen. Submissions go to the injected ServicesPresenter. When the
 * presenter calls showConfirmation, the activity pops the top screen and then shows a success
 * snackbar.
 */
package com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.changeFragment
import com.welravia.mainapp.core.utils.showSuccessSnackBar
import com.welravia.mainapp.core.view.viewcontrollers.activities.BaseMvpActivity
import com.welravia.mainapp.servicesandoffers.presenter.services.ServicesPresenter
import com.welravia.mainapp.servicesandoffers.view.contracts.ServicesPagerView
import com.welravia.mainapp.servicesandoffers.view.interfaces.ServiceFormDetailsView
import com.welravia.mainapp.servicesandoffers.view.interfaces.ServiceFormView
import com.welravia.mainapp.servicesandoffers.view.interfaces.ServicesActivityView
import com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments.DisclaimerFragment
import com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments.RequestDetailsPagerFragment
import com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments.RequestDetailsPagerFragment2
import com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments.ServicesPagerFragment
import com.arellomobile.mvp.presenter.InjectPresenter

class ServicesActivity : BaseMvpActivity(), ServicesActivityView, ServicesPagerView, ServiceFormDetailsView, ServiceFormView {

    companion object {
        private const val ARG_SERVICES_TITLE = "arg_services_title"

        /**
         * A null customTitle reaches the pager fragment as a null title.
         */
        fun createIntent(context: Context, customTitle: String?) = Intent(context, ServicesActivity::class.java)
            .putExtra(ARG_SERVICES_TITLE, customTitle)
    }

    /**
     * Injected through the Moxy annotation. Only the two submit methods use it.
     */
    @InjectPresenter
    lateinit var presenter: ServicesPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment)

        // Only on first creation; after recreation the restored pager is kept instead of a second
        // one being added.
        if (savedInstanceState == null) {
            val extraTitle = intent?.getStringExtra(ARG_SERVICES_TITLE)
            // Create fragment
            changeFragment(
                ServicesPagerFragment.newInstance(title = extraTitle),
                tag =
                    ServicesPagerFragment.tag
            )
        }
    }

    /**
     * Both ids may be null and are passed on unchanged. The back stack entry lets back return to
     * the pager.
     */
    override fun openRequestInfo(requestId: String?, providerId: String?) {
        changeFragment(RequestDetailsPagerFragment.newInstance(requestId, providerId), addToBackStack = true, animate = true, tag = RequestDetailsPagerFragment.getTag())
    }

    override fun openSubServices(serviceId: String?, providerId: String?) {
        // Same back-stack behaviour as openRequestInfo, but with a service id in place of a
        // request id.
        changeFragment(RequestDetailsPagerFragment2.newInstance(serviceId, providerId), addToBackStack = true, animate = true, tag = RequestDetailsPagerFragment2.tag)
    }

    override fun openDisclaimer() {
        changeFragment(
            DisclaimerFragment.newInstance(),
            addToBackStack = true,
            animate = true,
            tag = DisclaimerFragment.getTag()
        )
    }

    /**
     * Uses the no-argument overload. The two-argument submitRequest below passes the service id
     * and provider id instead.
     */
    override fun acceptDisclaimer() {
        presenter.submitRequest()
    }

    override fun submitRequest(serviceId: String?, providerId: String?) {
        presenter.submitRequest(serviceId, providerId)
    }

    override fun showConfirmation() {
        // The current screen is popped first, so the snackbar appears over the screen underneath.
        // It is attached to the activity's fragment container, which stays in place while
        // fragments are swapped.
        onBackPressed()
        findViewById<FrameLayout>(R.id.fragment).showSuccessSnackBar(R.string.confirmation_message_service)
    }
}

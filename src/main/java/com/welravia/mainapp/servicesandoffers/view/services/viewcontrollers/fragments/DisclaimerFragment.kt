/*
 * Shows a disclaimer with a checkbox and offers a submit menu item only while the box is ticked.
 * Ticking the box updates the accepted flag and invalidates the options menu, so
 * onPrepareOptionsMenu shows or hides the item. Choosing submit goes to ServiceFormPresenter. When
 * the presenter calls acceptDisclaimer back on this view, the fragment forwards the call to the
 * host activity.
 */
package com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.servicesandoffers.presenter.services.ServiceFormPresenter
import com.welravia.mainapp.servicesandoffers.view.interfaces.ServiceFormView
import com.arellomobile.mvp.presenter.InjectPresenter

class DisclaimerFragment : BaseFragment<ServiceFormView>(), ServiceFormView {

    companion object {
        private val TAG = DisclaimerFragment::class.java.simpleName

        fun getTag() = TAG

        fun newInstance(): DisclaimerFragment {
            val fragment = DisclaimerFragment()
            return fragment
        }
    }

    override val viewClass: Class<ServiceFormView> = ServiceFormView::class.java

    @InjectPresenter
    lateinit var presenter: ServiceFormPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_disclaimer, container, false)
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_disclaimer, menu)
    }

    /**
     * Starts false, so the submit item stays hidden until the box is checked.
     */
    private var accepted = false
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this call, the menu callbacks in this fragment are not invoked.
        setHasOptionsMenu(true)
        view.findViewById<CheckBox>(R.id.disclaimerCheckBox).setOnCheckedChangeListener { _, isChecked ->
            accepted = isChecked
            // Forces the menu to be prepared again, which reruns onPrepareOptionsMenu with the new
            // accepted value.
            activity?.invalidateOptionsMenu()
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The safe call skips the change when the menu lacks this item.
        menu.findItem(R.id.menu_item_submit)?.isVisible = accepted
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.menu_item_submit -> {
            // Submitting does not reach the activity directly. The presenter calls
            // acceptDisclaimer on this view, which then notifies the host.
            presenter.onServiceformToggle()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun acceptDisclaimer() {
        // Nothing happens if hostView is null.
        hostView?.acceptDisclaimer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

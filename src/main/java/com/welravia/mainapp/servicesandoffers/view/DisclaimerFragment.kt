package com.welravia.mainapp.servicesandoffers.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.interfaces.BaseView
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.servicesandoffers.presenter.DisclaimerPresenter
import com.welravia.mainapp.servicesandoffers.view.navigation.ProviderNavigator

/**
 * The lifestyle disclaimer shown before the local offers or local businesses the first time;
 * continuing shows them.
 */
class DisclaimerFragment : BaseFragment<BaseView>(), DisclaimerView {

    companion object {
        private const val ARG_DESTINATION = "arg_disclaimer_destination"
        private const val ARG_TITLE = "arg_disclaimer_title"
        private val TAG = DisclaimerFragment::class.java.simpleName

        fun fragmentTag(): String = TAG

        fun newInstance(destination: DisclaimerDestination, title: String) = DisclaimerFragment().apply {
            arguments = bundleOf(ARG_DESTINATION to destination.name, ARG_TITLE to title)
        }
    }

    @InjectPresenter
    lateinit var presenter: DisclaimerPresenter

    private val destination: DisclaimerDestination
        get() = DisclaimerDestination.valueOf(arguments?.getString(ARG_DESTINATION) ?: DisclaimerDestination.OFFERS.name)

    @ProvidePresenter
    fun createPresenter() = DisclaimerPresenter(destination, arguments?.getString(ARG_TITLE) ?: "")

    override val viewClass: Class<BaseView> = BaseView::class.java

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.offers_fragment_disclaimer, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.disclaimerContinue).setOnClickListener { presenter.onCloseClicked() }
    }

    override fun showDisclaimer(title: String, continueText: String) {
        activity?.title = title
        requireView().findViewById<TextView>(R.id.disclaimerContinue).text = continueText
    }

    override fun close() {
        when (destination) {
            DisclaimerDestination.OFFERS -> (activity as? DisclaimerCallback)?.showLocalOffers()
            DisclaimerDestination.BUSINESSES -> (activity as? ProviderNavigator)?.showProviderList()
        }
    }
}

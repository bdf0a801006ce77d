/*
 * Shows a confirmation text with an accept button, backed by a presenter passed to newInstance and
 * handed to Moxy through createPresenter. The accept button and the back key both call
 * presenter.onConfirmationAccepted. The view methods set the text, show a success snack bar on the
 * root view, and pass onConfirmed on to the host activity when it is an ActivityView.
 */
package com.welravia.mainapp.core.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.presenter.CoreBasePresenter
import com.welravia.mainapp.core.utils.showSuccessSnackBar
import com.welravia.mainapp.core.view.interfaces.ActivityView
import com.welravia.mainapp.core.view.interfaces.ConfirmationActions
import kotlinx.android.synthetic.main.fragment_confirmation.*

class ConfirmationFragment : BaseFragment<ActivityView>(), ConfirmationActions {
    companion object {
        val TAG: String = ConfirmationFragment::class.java.simpleName

        /**
         * The presenter is set only here and is not in the arguments. An instance made any other
         * way has no presenter to provide.
         */
        fun <T : CoreBasePresenter> newInstance(presenter: T) = ConfirmationFragment().apply {
            presenterProvider = presenter
        }
    }

    // BaseFragment takes the activity as host only if it implements ActivityView.
    override val viewClass: Class<ActivityView>
        get() = ActivityView::class.java

    /**
     * Keeps the handed presenter alive until Moxy has taken it in createPresenter, which lets it go.
     */
    private var presenterProvider: CoreBasePresenter? = null

    @InjectPresenter
    lateinit var presenter: CoreBasePresenter

    // Supplies the presenter handed over through newInstance
    @ProvidePresenter
    fun createPresenter(): CoreBasePresenter? {
        return presenterProvider.also { presenterProvider = null }
    }

    override fun handleBackPressed(): Boolean {
        // Back never leaves this screen directly: it is consumed and treated the same as tapping
        // accept.
        presenter.onConfirmationAccepted()
        return true
    }

    override fun onConfirmed() {
        // hostView is null when the activity is not an ActivityView, and the call is then skipped.
        hostView?.onConfirmed()
    }

    override fun showConfirmation(confirmation: String) {
        // Uses the synthetic view, so it works only while the fragment's view exists.
        confirmationText.text = confirmation
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_confirmation, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(R.string.confirmation_title)
        acceptConfirmationButton.setOnClickListener {
            presenter.onConfirmationAccepted()
        }
    }

    override fun showSnackBar(messageRes: Int) {
        root.showSuccessSnackBar(messageRes)
    }
}

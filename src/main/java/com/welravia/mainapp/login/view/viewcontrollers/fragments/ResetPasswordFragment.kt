/*
 * Shows the email form that requests a password-reset link. Each text change clears the field
 * error and passes the text to the presenter. The button sends the current text as a reset
 * request. The presenter replies through the ForgotPasswordView methods to show an input error,
 * toggle a blocking progress dialog and enable or disable the button. On success it asks the host
 * ResetPasswordView to show the success screen. presenter must be assigned before the first
 * keystroke or click.
 */
package com.welravia.mainapp.login.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.welravia.clancyquay.R
import com.welravia.mainapp.contracts.views.ResetPasswordView
import com.welravia.mainapp.core.utils.hideKeyboard
import com.welravia.mainapp.core.view.listeners.TextChangeListener
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.ProgressDialogFragment
import com.welravia.mainapp.login.presenter.ForgotPasswordPresenter
import com.welravia.mainapp.login.view.ForgotPasswordView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class ResetPasswordFragment: BaseFragment<ResetPasswordView>(), ForgotPasswordView {
    override val viewClass: Class<ResetPasswordView> = ResetPasswordView::class.java

    /**
     * Lateinit: if either listener fires before this is assigned, Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: ForgotPasswordPresenter

    companion object {
        /**
         * The simple class name serves as the tag that ResetPasswordActivity passes when it adds
         * this fragment.
         */
        private val className = ResetPasswordFragment::class.java.simpleName

        fun getTag(): String {
            return className
        }

        fun newInstance(): ResetPasswordFragment {
            return ResetPasswordFragment()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_reset_password, container, false)
    }

    override fun hideKeyboard() {
        // view is null once the fragment's view has been destroyed, and in that case this is a
        // no-op.
        view?.let {
            it.hideKeyboard()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The error is cleared on every keystroke, so a message set by showInputError disappears
        // as soon as the user edits the field.
        requireView().findViewById<TextInputEditText>(R.id.resetPasswordEditText).addTextChangedListener(TextChangeListener {
            val layout = requireView().findViewById<TextInputLayout>(R.id.resetPasswordInputLayout)
            layout.error = null

            presenter.onEmailChanged(it.toString())
        })

        // Reads the field at click time rather than using the last value sent to onEmailChanged.
        requireView().findViewById<AppCompatButton>(R.id.search).setOnClickListener {
            val editText = requireView().findViewById<TextInputEditText>(R.id.resetPasswordEditText)
            presenter.requestPasswordReset(editText.text.toString())
        }

    }

    override fun showInputError(errorMessage: String) {
        val layout = requireView().findViewById<TextInputLayout>(R.id.resetPasswordInputLayout)
        layout.error = errorMessage
    }

    override fun setProgressDialogVisible(isVisible: Boolean) {
        // The safe cast gives null both when no fragment has that tag and when the fragment found
        // is not a DialogFragment.
        val progressDialog = childFragmentManager.findFragmentByTag("ProgressDialogFragment") as? DialogFragment
        if (isVisible) {
            // Returning early keeps the dialog single: two calls with true in a row leave exactly
            // one dialog shown.
            if (progressDialog != null) {
                return
            } else {
                val progressDialog = ProgressDialogFragment.newInstance(R.string.login_progress_dialog_message)
                // Not cancelable, so back presses and outside taps do not dismiss it; only a call
                // with false does.
                progressDialog.setCancelable(false)
                progressDialog.show(childFragmentManager, "ProgressDialogFragment")
            }
        } else {
            // Hiding when no dialog is showing does nothing, thanks to the safe call.
            progressDialog?.dismiss()
        }
    }

    override fun setSearchEnabled(isEnabled: Boolean) {
        val button = requireView().findViewById<AppCompatButton>(R.id.search)
        button.isEnabled = isEnabled
    }

    override fun onResetSuccess() {
        // hostView is nullable, so a success that arrives while the fragment has no host is
        // dropped.
        hostView?.showSuccessMessage()
    }

}

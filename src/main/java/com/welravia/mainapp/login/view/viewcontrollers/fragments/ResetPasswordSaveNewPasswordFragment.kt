/*
 * Collects a new password and its confirmation, and passes each edit and the save tap to the
 * presenter. The presenter answers through the view methods: it enables the save button, shows or
 * hides the progress dialog, shows error dialogs, flags the confirmation field and opens the
 * result screen. newInstance places the reset token in the fragment arguments, and createPresenter
 * reads it back. A confirmation error is shown by animating the TextInputLayout's bottom padding
 * open, then setting the error text. A later edit in the confirm field animates the padding closed
 * and then clears the text.
 */
package com.welravia.mainapp.login.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.welravia.clancyquay.R
import com.welravia.mainapp.contracts.views.ResetPasswordNavigator
import com.welravia.mainapp.contracts.views.ResetPasswordSaveNewPasswordView
import com.welravia.mainapp.core.utils.animateViewParam
import com.welravia.mainapp.core.utils.focusOnClick
import com.welravia.mainapp.core.utils.getColor
import com.welravia.mainapp.core.utils.getDimension
import com.welravia.mainapp.core.utils.hideKeyboard
import com.welravia.mainapp.core.view.listeners.TextChangeListener
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MessageDialogFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.ProgressDialogFragment
import com.welravia.mainapp.login.presenter.ResetPasswordSavePresenter
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class ResetPasswordSaveNewPasswordFragment :
    BaseFragment<ResetPasswordNavigator>(), ResetPasswordSaveNewPasswordView {

    /**
     * onViewCreated reads this through bound references, so it must be set before the view is
     * created, or an UninitializedPropertyAccessException is thrown.
     */
    lateinit var presenter: ResetPasswordSavePresenter


    override val viewClass: Class<ResetPasswordNavigator> = ResetPasswordNavigator::class.java

    /**
     * Passes the token stored under "token_arg" by newInstance; the token is null when the
     * fragment has no arguments or no such key.
     */
    fun createPresenter(): ResetPasswordSavePresenter {
        return ResetPasswordSavePresenter(arguments?.getString("token_arg"))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_reset_password_save_new_password, container, false)
    }

    override fun hideContent() {
        requireView().findViewById<ConstraintLayout>(R.id.container).apply {
            this.hideKeyboard()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<EditText>(R.id.newPasswordEditText).apply {

            val title = requireView().findViewById<TextView>(R.id.newPasswordTitle)

            // The bound reference captures the presenter instance at this moment, so assigning
            // presenter again later does not redirect new-password edits.
            configureFields(this, title, presenter::onNewPasswordChanged)
        }

        requireView().findViewById<TextInputEditText>(R.id.confirmNewPasswordEditText).apply {

            val title = requireView().findViewById<TextView>(R.id.confirmNewPasswordTitle)

            // This lambda reads presenter at each edit, unlike the bound reference above.
            configureFields(this, title) {
                presenter.onConfirmPasswordChanged(it)

                val layout = requireView().findViewById<TextInputLayout>(R.id.confirmNewPasswordTextInputLayout)
                // Runs only while an error is shown. Padding shrinks from its current value to 0,
                // and the error text is removed in onAnimationEnd, after the space has closed.
                if (layout.error != null) {
                    animateViewParam(layout.paddingBottom, 0,
                        200,
                        updateViewParam = {
                            if (isAdded) {
                                layout.setPadding(0, 0, 0, it)
                            }
                        },
                        onAnimationEnd = {
                            layout.error = null
                        })
                }
            }
        }


        requireView().findViewById<AppCompatButton>(R.id.saveNewPassword).apply {
            setOnClickListener {
                presenter.onSaveClicked()
            }
        }
    }

    /**
     * Wires one field. Text edits go to onTextChange as strings. Focus switches the title between
     * the selected colour and the normal form colour. A tap on the title moves focus to the field.
     */
    private fun configureFields(editText: EditText, title: TextView, onTextChange: ((String) -> Unit)) {
        editText.addTextChangedListener(TextChangeListener { text ->
            onTextChange(text.toString())
        })
        editText.setOnFocusChangeListener { _, hasFocus ->
            title.setTextColor(if (hasFocus) getColor(R.color.selector_view_color) else getColor(R.color.form_title_color))
        }
        title.focusOnClick(editText)
    }

    override fun showError(errorMessage: String) {
        // A null second argument is passed together with the message.
        val messageDialog = MessageDialogFragment.newInstance(errorMessage, null)
        messageDialog.show(parentFragmentManager, MessageDialogFragment.tag)
    }

    /**
     * Uses the same tagged-dialog scheme as the building list. A true call is ignored while a
     * dialog tagged "ProgressDialogFragment" exists; a false call dismisses it if present.
     */
    override fun setProgressVisible(visible: Boolean) {
        val progressFragment =
            parentFragmentManager.findFragmentByTag("ProgressDialogFragment") as? DialogFragment
        when (visible) {
            true -> {
                if (progressFragment != null) return
                val progressDialog = ProgressDialogFragment.newInstance(R.string.login_progress_dialog_message)
                progressDialog.isCancelable = false
                progressDialog.show(parentFragmentManager, "ProgressDialogFragment")
            }
            false -> {
                progressFragment?.dismiss()
            }
        }
    }

    override fun showMessage(success: Boolean, title: String, message: String) {
        // Hands the outcome to the host; nothing happens when hostView is null.
        hostView?.showResultScreen(success, title, message)
    }

    override fun showConfirmNewPasswordError() {
        val layout = requireView().findViewById<TextInputLayout>(R.id.confirmNewPasswordTextInputLayout)

        // Skipped when an error is already set, so repeated failed saves do not restart the
        // animation. Padding grows from 0 to padding_x2, and the message is set only at the end.
        // The end callback reaches the layout through view?., so nothing is set if the view is
        // gone by then.
        if (layout.error == null) {
            animateViewParam(0, R.dimen.padding_x2.getDimension().toInt(),
                200,
                updateViewParam = {
                    if (isAdded) {
                        layout.setPadding(0, 0, 0, it)
                    }
                },
                onAnimationEnd = {
                    view
                        ?.findViewById<TextInputLayout>(R.id.confirmNewPasswordTextInputLayout)
                        ?.error = getString(R.string.reset_password_save_new_password_validation_error)
                })
        }
    }

    override fun setSaveEnabled(enabled: Boolean) {
        // requireView throws IllegalStateException if this is called while the fragment has no
        // view, before onViewCreated or after onDestroyView.
        requireView().findViewById<AppCompatButton>(R.id.saveNewPassword).apply {
            isEnabled = enabled
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        private val TAG = ResetPasswordSaveNewPasswordFragment::class.java.simpleName
        val tag: String = TAG
        fun newInstance(token: String): ResetPasswordSaveNewPasswordFragment {
            val fragment = ResetPasswordSaveNewPasswordFragment()
            // Stores the token under "token_arg", the key createPresenter reads; Android keeps
            // fragment arguments when it recreates the fragment.
            fragment.arguments = bundleOf("token_arg" to token)
            return fragment
        }
    }
}

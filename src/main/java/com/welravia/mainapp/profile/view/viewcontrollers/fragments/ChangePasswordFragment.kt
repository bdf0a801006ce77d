/*
 * Runs the change-password form: it inflates three password fields, passes every edit to the
 * presenter, and shows the presenter's results through the view callbacks. The new and confirm
 * fields share a pattern. When an error is shown, the bottom padding grows from zero to a
 * dimension and the error text is set once the animation ends. On the next keystroke the padding
 * shrinks back to zero and the error is cleared at the end. The presenter must be assigned before
 * onViewCreated, and it drives every callback below onViewCreated.
 */
package com.welravia.mainapp.profile.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.animateViewParam
import com.welravia.mainapp.core.utils.focusOnClick
import com.welravia.mainapp.core.utils.getColor
import com.welravia.mainapp.core.utils.getDimension
import com.welravia.mainapp.core.utils.hideKeyboard
import com.welravia.mainapp.core.utils.show
import com.welravia.mainapp.core.view.listeners.TextChangeListener
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseSaveFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MessageDialogFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.ProgressDialogFragment
import com.welravia.mainapp.profile.presenter.ChangePasswordPresenter
import com.welravia.mainapp.profile.view.ChangePasswordHost
import com.welravia.mainapp.profile.view.ChangePasswordView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class ChangePasswordFragment : BaseSaveFragment<ChangePasswordHost>(), ChangePasswordView {

    companion object {
        val TAG: String = ChangePasswordFragment::class.java.simpleName
        fun newInstance(): ChangePasswordFragment = ChangePasswordFragment()
    }

    /**
     * Must be set before onViewCreated. The bound reference presenter::setCurrentPassword reads
     * this property as soon as that method runs, so an unset presenter throws there rather than on
     * the first keystroke.
     */
    lateinit var presenter: ChangePasswordPresenter
    override val viewClass: Class<ChangePasswordHost>
        get() = ChangePasswordHost::class.java

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_change_password, container, false)
    }

    /**
     * Colours the field's title while its input has focus and restores the normal form title
     * colour when focus leaves.
     */
    private class FocusColorListener(private val titleView: TextView) : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            titleView.setTextColor(getColor(if (hasFocus) R.color.selector_view_color else R.color.form_title_color))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The menu starts hidden. After this, only setLoading changes it, and it makes the menu
        // visible exactly when its argument is true.
        setMenuVisibility(false)

        val currentPasswordEditText =
            requireView().findViewById<EditText>(R.id.currentPasswordEditText)
        val currentPasswordTitle =
            requireView().findViewById<TextView>(R.id.currentPasswordTitle)
        configureFields(
            currentPasswordEditText,
            currentPasswordTitle,
            presenter::setCurrentPassword
        )

        val newPasswordEditText =
            requireView().findViewById<TextInputEditText>(R.id.newPasswordEditText)
        val newPasswordTitle =
            requireView().findViewById<TextView>(R.id.newPasswordTitle)
        // The presenter gets the text on every change. If an error is currently displayed, the
        // padding animates from its current bottom value down to 0 over 200 ms, and then the error
        // is removed. This undoes the reveal in showNewPasswordValidationError.
        configureFields(newPasswordEditText, newPasswordTitle) {
            presenter.setNewPassword(it)
            val layout =
                requireView().findViewById<TextInputLayout>(R.id.newPasswordTextInputLayout)
            if (layout.error != null) {
                animateViewParam(
                    requireView()
                        .findViewById<TextInputLayout>(R.id.newPasswordTextInputLayout)
                        .paddingBottom,
                    0,
                    200L,
                    { padding ->
                        if (isAdded) {
                            // Skipped once the fragment is no longer added, because requireView
                            // throws when there is no view. The end callback uses a safe call on
                            // view for the same reason.
                            requireView()
                                .findViewById<TextInputLayout>(R.id.newPasswordTextInputLayout)
                                .setPadding(0, 0, 0, padding)
                        }
                    },
                    onAnimationEnd = {
                        view
                            ?.findViewById<TextInputLayout>(R.id.newPasswordTextInputLayout)
                            ?.error = null
                    })
            }
        }

        val confirmNewPasswordEditText =
            requireView().findViewById<TextInputEditText>(R.id.confirmNewPasswordEditText)
        val confirmNewPasswordTitle =
            requireView().findViewById<TextView>(R.id.confirmNewPasswordTitle)
        // Same collapse-and-clear behaviour as the new password field, applied to the confirmation
        // layout.
        configureFields(confirmNewPasswordEditText, confirmNewPasswordTitle) {
            presenter.setConfirmPassword(it)
            val layout =
                requireView()
                    .findViewById<TextInputLayout>(R.id.confirmNewPasswordTextInputLayout)
            if (layout.error != null) {
                animateViewParam(
                    requireView()
                        .findViewById<TextInputLayout>(R.id.confirmNewPasswordTextInputLayout)
                        .paddingBottom,
                    0,
                    200L,
                    { padding ->
                        if (isAdded) {
                            requireView()
                                .findViewById<TextInputLayout>(
                                    R.id.confirmNewPasswordTextInputLayout
                                ).setPadding(0, 0, 0, padding)
                        }
                    },
                    onAnimationEnd = {
                        view
                            ?.findViewById<TextInputLayout>(
                                R.id.confirmNewPasswordTextInputLayout
                            )?.error = null
                    })
            }
        }
    }

    /**
     * Wires one input and its title together. Each text change is sent as a String to
     * onTextChange. Focus recolours the title, and tapping the title moves focus to the input.
     */
    private fun configureFields(
        editText: EditText,
        titleView: TextView,
        onTextChange: (String) -> Unit
    ) {
        editText.addTextChangedListener(
            TextChangeListener { charSeq ->
                onTextChange(charSeq.toString())
            }
        )
        editText.onFocusChangeListener = FocusColorListener(titleView)
        titleView.focusOnClick(editText)
    }

    /**
     * A single dialog is kept under a fixed tag in the child fragment manager. A show request
     * while it exists does nothing, a hide request dismisses it, and a hide request with no dialog
     * is a no-op.
     */
    override fun showProgressDialog(show: Boolean) {
        val progressDialog = childFragmentManager
            .findFragmentByTag("ProgressDialogFragment") as? DialogFragment

        when {
            show -> {
                // Already showing
                if (progressDialog != null) return
                val fragment = ProgressDialogFragment.newInstance(
                    R.string.login_progress_dialog_message
                )
                // Not cancelable, so the user cannot dismiss the progress dialog by tapping
                // outside it or pressing back while work runs.
                fragment.isCancelable = false
                fragment.show(childFragmentManager, "ProgressDialogFragment")
            }
            progressDialog != null -> progressDialog.dismiss()
        }
    }

    /**
     * Acts only when no error is set yet, so repeated calls do not restart the animation. The
     * padding goes from 0 up to padding_x2 over 200 ms, and the message is set in the end callback
     * so the text appears after the space has opened.
     */
    override fun showConfirmNewPasswordValidationError() {
        val layout =
            requireView()
                .findViewById<TextInputLayout>(R.id.confirmNewPasswordTextInputLayout)
        if (layout.error == null) {
            animateViewParam(
                0,
                R.dimen.padding_x2.getDimension().toInt(),
                200L,
                { padding ->
                    if (isAdded) {
                        requireView()
                            .findViewById<TextInputLayout>(
                                R.id.confirmNewPasswordTextInputLayout
                            )
                            .setPadding(0, 0, 0, padding)
                    }
                },
                onAnimationEnd = {
                    view
                        ?.findViewById<TextInputLayout>(
                            R.id.confirmNewPasswordTextInputLayout
                        )
                        ?.error =
                        getString(R.string.login_and_password_confirm_new_password_validation_error)
                })
        }
    }

    /**
     * Same reveal as the confirmation error, with the new-password layout and message. A second
     * call while the error is showing does nothing.
     */
    override fun showNewPasswordValidationError() {
        val layout =
            requireView().findViewById<TextInputLayout>(R.id.newPasswordTextInputLayout)
        if (layout.error == null) {
            animateViewParam(
                0,
                R.dimen.padding_x2.getDimension().toInt(),
                200L,
                { padding ->
                    if (isAdded) {
                        requireView()
                            .findViewById<TextInputLayout>(
                                R.id.newPasswordTextInputLayout
                            )
                            .setPadding(0, 0, 0, padding)
                    }
                },
                onAnimationEnd = {
                    view
                        ?.findViewById<TextInputLayout>(
                            R.id.newPasswordTextInputLayout
                        )
                        ?.error =
                        getString(R.string.login_and_password_new_password_validation_error)
                })
        }
    }

    /**
     * Sets the text before making the view visible, so it never appears with stale content.
     */
    override fun showStaffMessage(message: String) {
        requireView()
            .findViewById<TextView>(R.id.staffMessageView)
            .text = message
        requireView()
            .findViewById<TextView>(R.id.staffMessageView)
            .show()
    }

    /**
     * Locks all three password inputs. Nothing in this class enables them again.
     */
    override fun disableFields() {
        requireView()
            .findViewById<EditText>(R.id.currentPasswordEditText)
            .isEnabled = false
        requireView()
            .findViewById<TextInputEditText>(R.id.newPasswordEditText)
            .isEnabled = false
        requireView()
            .findViewById<TextInputEditText>(R.id.confirmNewPasswordEditText)
            .isEnabled = false
    }

    /**
     * The save action goes to the presenter, which then reports back through the callbacks here.
     */
    override fun onSubmit() {
        presenter.onChangePasswordClick()
    }

    override fun setLoading(show: Boolean) {
        setMenuVisibility(show)
    }

    /**
     * Reports a successful change to the host. If hostView is null, the call is skipped.
     */
    override fun hideProgressIndicator() {
        hostView?.onPasswordChanged()
    }

    /**
     * Hides the soft keyboard, using the container view to reach it.
     */
    override fun hideContainer() {
        requireView().findViewById<LinearLayout>(R.id.container).hideKeyboard()
    }

    /**
     * Unlike the progress dialog, each call adds a new message dialog without checking for an
     * existing one under the same tag.
     */
    override fun showMessageDialog(text: String, desc: String?) {
        val messageDialog = MessageDialogFragment.newInstance(text, desc)
        messageDialog.show(childFragmentManager, MessageDialogFragment.tag)
    }
}

/*
 * Asks the user for free-text feedback in an AlertDialog with one multi-line field and hands the
 * text to an MvpView listener when Send is pressed. The listener comes from the host activity on
 * attach, is replaced when a child fragment attaches, and is cleared on detach. The Send button
 * starts disabled while the field is blank and follows the text through the two button-enabling
 * helpers.
 */
package com.welravia.mainapp.core.view.viewcontrollers.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getDimension

class UserFeedbackDialogFragment : DialogFragment() {

    companion object {
        private val TAG = UserFeedbackDialogFragment::class.java.simpleName
        val tag: String
            get() = TAG

        fun newInstance(): UserFeedbackDialogFragment {
            return UserFeedbackDialogFragment()
        }
    }

    /**
     * Stays null when neither the host nor a child implements MvpView; Send then does nothing
     * beyond closing the dialog.
     */
    var listener: MvpView? = null
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? MvpView
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // The child's cast result always overwrites the current value, so a child that is not an
        // MvpView sets it to null.
        listener = childFragment as? MvpView
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val container = FrameLayout(context!!).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val horizontalPadding = R.dimen.padding_x3.getDimension().toInt()
            setPadding(horizontalPadding, 0, horizontalPadding, 0)
        }
        val editText = EditText(ContextThemeWrapper(context!!, R.style.EditTextStyle))

        editText.run {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            container.addView(this)
        }

        return AlertDialog.Builder(context!!).apply {
            setTitle(R.string.user_feedback_dialog_title)
            setMessage(R.string.user_feedback_dialog_description)
            setView(container)
            setPositiveButton(R.string.user_feedback_send_feedback) { _, _ ->
                listener?.onUserFeedbackSubmitted(editText.text.toString())
            }
            setNegativeButton(android.R.string.cancel, null)
        }.create().apply {
            // Outside taps do not close the dialog. The show listener sets the initial button
            // state, because the button exists only once the dialog is shown, and the watcher then
            // updates it after each edit.
            setCanceledOnTouchOutside(false)
            setOnShowListener(ButtonEnableOnShowListener(this, editText))
            editText.addTextChangedListener(ButtonEnableTextWatcher(this))
        }
    }
}

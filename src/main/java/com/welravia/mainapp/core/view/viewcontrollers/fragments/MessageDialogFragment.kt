/*
 * Shows a plain message with an optional title and a single OK button that only closes it, and
 * runs a caller-supplied callback whenever the dialog is dismissed.
 */
package com.welravia.mainapp.core.view.viewcontrollers.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

class MessageDialogFragment : DialogFragment() {

    companion object FACTORY {
        val tag: String
            get() = TAG
        private val TAG = MessageDialogFragment::class.java.simpleName

        fun newInstance(message: String, title: String? = null): MessageDialogFragment {
            return MessageDialogFragment().apply {
                arguments = bundleOf(
                    "key_title" to title,
                    "key_message" to message
                )
            }
        }
    }

    /**
     * Held only in this instance, not in the arguments, so a fragment recreated from its arguments
     * has no callback until it is set again.
     */
    private var dismissCallback: (() -> Unit)? = null

    fun setDismissCallback(callback: (() -> Unit)?) {
        dismissCallback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(context!!).apply {
            // A null title leaves the dialog without a title.
            setTitle(this@MessageDialogFragment.arguments?.getString("key_title"))
            setMessage(this@MessageDialogFragment.arguments?.getString("key_message"))
            setPositiveButton(android.R.string.ok, null)
        }.create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }
}

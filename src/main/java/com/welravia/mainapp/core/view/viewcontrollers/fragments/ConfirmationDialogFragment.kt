/*
 * Asks the user to confirm and reports the answer to the target fragment through onActivityResult
 * with the target request code. The positive button sends RESULT_OK, and the negative button or a
 * cancel sends RESULT_CANCELED. The texts travel in the arguments bundle, so they survive
 * recreation.
 */
package com.welravia.mainapp.core.view.viewcontrollers.fragments

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

class ConfirmationDialogFragment : DialogFragment() {

    companion object FACTORY {
        val TAG: String = ConfirmationDialogFragment::class.java.simpleName

        fun newInstance(message: String, title: String? = null, positive: String? = null, negative: String? = null) = ConfirmationDialogFragment().apply {
            arguments = bundleOf("key_title" to title, "key_message" to message, "key_positive" to positive, "key_negative" to negative)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle(arguments?.getString("key_title"))
        builder.setMessage(arguments?.getString("key_message"))
        // A null positive text falls back to the platform OK label, and the negative one below
        // falls back to Cancel.
        val positiveBtnStr = arguments?.getString("key_positive") ?: getString(android.R.string.ok)
        builder.setPositiveButton(positiveBtnStr) { _, _ ->
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, activity?.intent)
        }
        val negativeBtnStr = arguments?.getString("key_negative") ?: getString(android.R.string.cancel)
        builder.setNegativeButton(negativeBtnStr) { _, _ ->
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, activity?.intent)
        }
        return builder.create()
    }

    /**
     * Runs for a back press or an outside touch; button clicks dismiss rather than cancel, so they
     * do not reach here.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, activity?.intent)
    }
}

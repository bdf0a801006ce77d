/*
 * Shows a message with an optional title in the progress_dialog layout inside an AlertDialog. The
 * resource-id factory resolves both ids to strings and hands them to the string factory, which
 * stores them in the arguments that onCreateDialog reads back.
 */
package com.welravia.mainapp.core.view.viewcontrollers.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.hide
import kotlinx.android.synthetic.main.progress_dialog.view.*

class ProgressDialogFragment : DialogFragment() {

    companion object {
        fun newInstance(messageRes: Int, titleRes: Int? = null): ProgressDialogFragment {
            // A null title id passes a null title, which later hides the title view.
            return newInstance(messageRes.getString(), titleRes?.run { getString() })
        }

        fun newInstance(message: String, title: String? = null): ProgressDialogFragment {
            return ProgressDialogFragment().apply {
                arguments = bundleOf(
                    "args_progress_message" to message,
                    "args_progress_title" to title
                )
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = View.inflate(context, R.layout.progress_dialog, null)
        // When no title was stored, the title view is hidden instead of being left empty.
        arguments?.getString("args_progress_title")?.run {
            view.progressTitle.text = this
        } ?: kotlin.run {
            view.progressTitle.hide()
        }
        view.progressMessage.text = arguments?.getString("args_progress_message")

        return AlertDialog.Builder(context!!)
            .apply {
                setView(view)
            }.create().apply {
                // No title bar and a transparent window background leave only the inflated layout
                // visible.
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
    }
}

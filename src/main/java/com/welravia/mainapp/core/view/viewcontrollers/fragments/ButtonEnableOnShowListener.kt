/*
 * Enables the dialog's positive button only when the EditText holds non-blank text, checked once
 * as the dialog is shown, when its buttons exist.
 */
package com.welravia.mainapp.core.view.viewcontrollers.fragments

import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog

class ButtonEnableOnShowListener(
    private val alertDialog: AlertDialog,
    private val editText: EditText
) : DialogInterface.OnShowListener {

    override fun onShow(dialog: DialogInterface) {
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).run {
            isEnabled = !editText.text.isNullOrBlank()
        }
    }
}

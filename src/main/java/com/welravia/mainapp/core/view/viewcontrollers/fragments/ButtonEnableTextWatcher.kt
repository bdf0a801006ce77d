/*
 * Keeps an already-shown AlertDialog's positive button in step with typed text. After each edit
 * the button is enabled only if the text is non-blank, so whitespace alone disables it.
 */
package com.welravia.mainapp.core.view.viewcontrollers.fragments

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AlertDialog

class ButtonEnableTextWatcher(
    private val dialog: AlertDialog
) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).run {
            isEnabled = !editable.isNullOrBlank()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
}

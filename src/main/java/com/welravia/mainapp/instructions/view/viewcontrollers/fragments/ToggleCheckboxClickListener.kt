/*
 * Toggles the no-expiration checkbox found inside the given container, so a click on the view that
 * uses this listener flips it.
 */
package com.welravia.mainapp.instructions.view.viewcontrollers.fragments

import com.welravia.clancyquay.R
import android.view.View
import android.widget.CheckBox

internal class ToggleCheckboxClickListener(private val container: View) : View.OnClickListener {
    override fun onClick(v: View?) {
        val checkbox = container.findViewById<CheckBox>(R.id.noExpirationCheckbox)
        checkbox.toggle()
    }
}

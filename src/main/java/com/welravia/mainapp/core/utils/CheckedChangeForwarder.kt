package com.welravia.mainapp.core.utils

import android.widget.CompoundButton

/**
 * works as a proxy, which forwards calls from listener of type Function2
 */
internal class CheckedChangeForwarder(private val callback: (buttonView: CompoundButton, isChecked: Boolean) -> Unit) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        callback(buttonView, isChecked)
    }
}

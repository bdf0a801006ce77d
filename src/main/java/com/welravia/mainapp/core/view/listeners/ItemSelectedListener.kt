package com.welravia.mainapp.core.view.listeners

import android.view.View
import android.widget.AdapterView

/**
 * Hands the selected object of a spinner to [onSelected], or null when nothing is selected.
 */
class ItemSelectedListener<T>(private val onSelected: (T?) -> Unit) : AdapterView.OnItemSelectedListener {
    @Suppress("UNCHECKED_CAST")
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        onSelected(parent?.getItemAtPosition(position) as? T)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) = onSelected(null)
}

/*
 * Handles a spinner selection in a dropdown row by storing the chosen option on the matching
 * DropdownListItem and passing the position on to the holder's spinner adapter.
 */
package com.welravia.mainapp.servicesandoffers.view.services.adapters

import android.view.View
import android.widget.AdapterView
import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem

class DropdownViewHolderSelectionListener(private val holder: FormAdapter.DropdownViewHolder) {
    fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        if (holder.adapterPosition != -1) {
            val item = (holder.bindingAdapter as FormAdapter).items[holder.adapterPosition] as BaseFormListItem.PromptItem.DropdownListItem
            // The spinner position indexes options directly, so position 2 stores options[2]; the
            // spinner's entries must line up with item.options.
            item.value = item.options[position]
            // Skipped when the holder has no spinner adapter.
            holder.spinnerAdapter?.select(position)
        }
    }
}

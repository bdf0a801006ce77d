/*
 * Copies text typed into a numeric row back into its NumericListItem as a string, found in the
 * FormAdapter's items by adapter position.
 */
package com.welravia.mainapp.servicesandoffers.view.services.adapters

import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem

class NumericViewHolderUpdater(private val holder: FormAdapter.NumericViewHolder) {
    fun updateNumeric(text: CharSequence?) {
        // -1 means the holder has no current position, so nothing is written.
        if (holder.adapterPosition != -1) {
            val item = (holder.bindingAdapter as FormAdapter).items[holder.adapterPosition] as BaseFormListItem.PromptItem.NumericListItem
            item.value = text.toString()
        }
    }
}

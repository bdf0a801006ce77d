/*
 * Copies text typed into a date row back into its DateListItem, found in the FormAdapter's items
 * by the holder's adapter position.
 */
package com.welravia.mainapp.servicesandoffers.view.services.adapters

import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem

class DateViewHolderUpdater(private val holder: FormAdapter.DateViewHolder) {
    fun updateDate(text: CharSequence?) {
        // -1 means the holder has no current position, so there is no item to write to.
        if (holder.adapterPosition != -1) {
            val item = (holder.bindingAdapter as FormAdapter).items[holder.adapterPosition] as BaseFormListItem.PromptItem.DateListItem
            item.value = text.toString()
        }
    }
}

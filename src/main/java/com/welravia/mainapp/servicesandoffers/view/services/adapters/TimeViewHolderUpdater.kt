/*
 * Copies text typed into a time row back into its TimeListItem, found in the FormAdapter's items
 * by the holder's adapter position.
 */
package com.welravia.mainapp.servicesandoffers.view.services.adapters

import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem

class TimeViewHolderUpdater(private val holder: FormAdapter.TimeViewHolder) {
    fun updateTime(text: CharSequence?) {
        // -1 means the holder has no current position, so nothing is written.
        if (holder.adapterPosition != -1) {
            val item = (holder.bindingAdapter as FormAdapter).items[holder.adapterPosition] as BaseFormListItem.PromptItem.TimeListItem
            item.value = text.toString()
        }
    }
}

/*
 * Copies text typed into a phone row into the phone of its PhoneListItem, found in the
 * FormAdapter's items by adapter position.
 */
package com.welravia.mainapp.servicesandoffers.view.services.adapters

import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem

class PhoneViewHolderUpdater(private val holder: FormAdapter.PhoneViewHolder) {
    fun updatePhone(text: CharSequence?) {
        // -1 means the holder has no current position, so nothing is written.
        if (holder.adapterPosition != -1) {
            val item = (holder.bindingAdapter as FormAdapter).items[holder.adapterPosition] as BaseFormListItem.PhoneListItem
            item.phone = text.toString()
        }
    }
}

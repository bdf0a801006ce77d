/*
 * Copies text typed into an email row into the email of its EmailListItem, found in the
 * FormAdapter's items by the holder's adapter position.
 */
package com.welravia.mainapp.servicesandoffers.view.services.adapters

import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem

class EmailViewHolderUpdater(private val holder: FormAdapter.EmailViewHolder) {
    fun updateEmail(text: CharSequence?) {
        // -1 means the holder has no current position, so nothing is written.
        if (holder.adapterPosition != -1) {
            val item = (holder.bindingAdapter as FormAdapter).items[holder.adapterPosition] as BaseFormListItem.EmailListItem
            item.email = text.toString()
        }
    }
}

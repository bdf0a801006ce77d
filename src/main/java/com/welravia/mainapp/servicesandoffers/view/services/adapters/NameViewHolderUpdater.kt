/*
 * Copies text typed into a name row into the name of its NameListItem, found in the FormAdapter's
 * items by the holder's adapter position.
 */
package com.welravia.mainapp.servicesandoffers.view.services.adapters

import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem

class NameViewHolderUpdater(private val holder: FormAdapter.NameViewHolder) {
    fun updateName(text: CharSequence?) {
        // -1 means the holder has no current position, so nothing is written.
        if (holder.adapterPosition != -1) {
            val item = (holder.bindingAdapter as FormAdapter).items[holder.adapterPosition] as BaseFormListItem.NameListItem
            item.name = text.toString()
        }
    }
}

package com.welravia.mainapp.servicesandoffers.view.services.adapters

import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem

class ValetTicketViewHolderUpdater(private val holder: FormAdapter.ValetTicketViewHolder) {
    fun updateValetTicket(text: CharSequence?) {
        // Casts the row at the holder's position; any other item type there throws
        // ClassCastException.
        val item = (holder.bindingAdapter as FormAdapter).items[holder.adapterPosition] as BaseFormListItem.PromptItem.ValetTicketListItem
        item.value = text.toString()
    }
}

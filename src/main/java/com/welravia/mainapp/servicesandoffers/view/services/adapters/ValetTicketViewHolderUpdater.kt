/*
 * Copies text typed into a valet ticket row into its ValetTicketListItem in the FormAdapter,
 * returning early when the holder has no adapter position.
 */
package com.welravia.mainapp.servicesandoffers.view.services.adapters

import androidx.recyclerview.widget.RecyclerView
import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem

class ValetTicketViewHolderUpdater(private val holder: FormAdapter.ValetTicketViewHolder) {
    fun updateValetTicket(text: CharSequence?) {
        // Reading the position once keeps the check and the lookup on the same index.
        val position = holder.adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val item = (holder.bindingAdapter as FormAdapter).items[position] as BaseFormListItem.PromptItem.ValetTicketListItem
        // A null text is stored as the string "null", since toString is called on the nullable
        // value.
        item.value = text.toString()
    }
}

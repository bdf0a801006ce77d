/*
 * Turns a valet ticket prompt list item and the entered value into a FormField and appends it to
 * the shared formData list. The field copies the prompt's id and text and is tagged with the valet
 * ticket prompt type. The result is whatever add on formData returns, and repeated calls add
 * repeated fields.
 */
package com.welravia.mainapp.servicesandoffers.view.services.adapters

import com.welravia.mainapp.servicesandoffers.model.FormField
import com.welravia.mainapp.servicesandoffers.model.PromptType
import com.welravia.mainapp.servicesandoffers.model.ServiceRequest
import com.welravia.mainapp.servicesandoffers.model.ServiceRequestFormPrompt
import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem

class ValetTicketItemCreator(private val listItem: BaseFormListItem,
                             private val serviceRequest: ServiceRequest, private val formData: MutableList<FormField>) {
    fun createValetTicketItem(value: String) : Boolean {
        // The cast throws ClassCastException unless listItem is a ValetTicketListItem.
        val valetTicketListItem = listItem as BaseFormListItem.PromptItem.ValetTicketListItem
        val formField = FormField(promptId = valetTicketListItem.prompt.promptId,
                                  value = value,
                                  title = valetTicketListItem.prompt.text,
                                  prompt = ServiceRequestFormPrompt(typeId = PromptType.VALET_TICKET.id))

        return formData.add(formField)
    }
}

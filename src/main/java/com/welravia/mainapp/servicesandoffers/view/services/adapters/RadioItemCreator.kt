/*
 * Turns a radio prompt list item and the chosen value into a FormField and appends it to the
 * shared formData list. The field copies the prompt's id and text and is tagged with the radio
 * prompt type. Nothing checks for an earlier entry with the same promptId, so each call adds one
 * more field.
 */
package com.welravia.mainapp.servicesandoffers.view.services.adapters

import com.welravia.mainapp.servicesandoffers.model.FormField
import com.welravia.mainapp.servicesandoffers.model.PromptType
import com.welravia.mainapp.servicesandoffers.model.ServiceRequest
import com.welravia.mainapp.servicesandoffers.model.ServiceRequestFormPrompt
import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem

class RadioItemCreator(private val listItem: BaseFormListItem,
                      private val serviceRequest: ServiceRequest, private val formData: MutableList<FormField>) {
    fun createRadioItem(value: String) : Boolean {
        // The cast throws ClassCastException unless listItem is a RadioListItem.
        val radioItem = listItem as BaseFormListItem.PromptItem.RadioListItem
        val formField = FormField(promptId = radioItem.prompt.promptId,
                value = value,
                title = radioItem.prompt.text,
                prompt = ServiceRequestFormPrompt(typeId = PromptType.RADIO.id))

        return formData.add(formField)
    }
}

/*
 * Turns a time prompt list item and the entered value into a FormField and appends it to the
 * shared formData list. The field copies the prompt's id and text and is tagged with the time
 * prompt type. Nothing checks for an earlier entry with the same promptId, so each call adds one
 * more field.
 */
package com.welravia.mainapp.servicesandoffers.view.services.adapters

import com.welravia.mainapp.servicesandoffers.model.FormField
import com.welravia.mainapp.servicesandoffers.model.PromptType
import com.welravia.mainapp.servicesandoffers.model.ServiceRequest
import com.welravia.mainapp.servicesandoffers.model.ServiceRequestFormPrompt
import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem

class TimeItemCreator(private val listItem: BaseFormListItem,
                      private val serviceRequest: ServiceRequest, private val formData: MutableList<FormField>) {
    fun createTimeItem(value: String) : Boolean {
        // The cast throws ClassCastException unless listItem is a TimeListItem.
        val timeItem = listItem as BaseFormListItem.PromptItem.TimeListItem
        val formField = FormField(promptId = timeItem.prompt.promptId,
                value = value,
                title = timeItem.prompt.text,
                prompt = ServiceRequestFormPrompt(typeId = PromptType.TIME.id))

        return formData.add(formField)
    }
}

/*
 * Turns a date prompt list item and an entered value into a FormField and appends it to the shared
 * formData list. The field copies the prompt's id and text and is tagged with the date prompt
 * type. Nothing checks for an earlier entry with the same promptId, so each call adds one more
 * field.
 */
package com.welravia.mainapp.servicesandoffers.view.services.adapters

import com.welravia.mainapp.servicesandoffers.model.FormField
import com.welravia.mainapp.servicesandoffers.model.PromptType
import com.welravia.mainapp.servicesandoffers.model.ServiceRequest
import com.welravia.mainapp.servicesandoffers.model.ServiceRequestFormPrompt
import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem

class DateItemCreator(private val listItem: BaseFormListItem,
                      private val serviceRequest: ServiceRequest, private val formData: MutableList<FormField>) {
    fun createDateItem(value: String) : Boolean {
        // The cast throws ClassCastException unless listItem is a DateListItem.
        val dateItem = listItem as BaseFormListItem.PromptItem.DateListItem
        val formField = FormField(promptId = dateItem.prompt.promptId,
                value = value,
                title = dateItem.prompt.text,
                prompt = ServiceRequestFormPrompt(typeId = PromptType.DATE.id))

        return formData.add(formField)
    }
}

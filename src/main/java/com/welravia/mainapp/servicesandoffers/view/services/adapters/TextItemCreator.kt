/*
 * Turns a text prompt list item and the entered value into a FormField and appends it to the
 * shared formData list. The field copies the prompt's id and text and is tagged with the text
 * prompt type. Nothing checks for an earlier entry with the same promptId, so each call adds one
 * more field.
 */
package com.welravia.mainapp.servicesandoffers.view.services.adapters

import com.welravia.mainapp.servicesandoffers.model.FormField
import com.welravia.mainapp.servicesandoffers.model.PromptType
import com.welravia.mainapp.servicesandoffers.model.ServiceRequest
import com.welravia.mainapp.servicesandoffers.model.ServiceRequestFormPrompt
import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem

class TextItemCreator(private val listItem: BaseFormListItem,
                      private val serviceRequest: ServiceRequest, private val formData: MutableList<FormField>) {
    fun createTextItem(value: String) : Boolean {
        // The cast throws ClassCastException unless listItem is a TextListItem.
        val textItem = listItem as BaseFormListItem.PromptItem.TextListItem
        val formField = FormField(promptId = textItem.prompt.promptId,
                                  value = value,
                                  title = textItem.prompt.text,
                                  prompt = ServiceRequestFormPrompt(typeId = PromptType.TEXT.id))

        return formData.add(formField)
    }
}

/*
 * Turns a numeric prompt list item and the entered value into a FormField and appends it to the
 * shared formData list. The field copies the prompt's id and text and is tagged with the numeric
 * prompt type. The value is passed on as a string, unparsed, and repeated calls add repeated
 * fields.
 */
package com.welravia.mainapp.servicesandoffers.view.services.adapters

import com.welravia.mainapp.servicesandoffers.model.FormField
import com.welravia.mainapp.servicesandoffers.model.PromptType
import com.welravia.mainapp.servicesandoffers.model.ServiceRequest
import com.welravia.mainapp.servicesandoffers.model.ServiceRequestFormPrompt
import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem

class NumericItemCreator(private val listItem: BaseFormListItem,
                      private val serviceRequest: ServiceRequest, private val formData: MutableList<FormField>) {
    fun createNumericItem(value: String) : Boolean {
        // The cast throws ClassCastException unless listItem is a NumericListItem.
        val numericItem = listItem as BaseFormListItem.PromptItem.NumericListItem
        val formField = FormField(promptId = numericItem.prompt.promptId,
                value = value,
                title = numericItem.prompt.text,
                prompt = ServiceRequestFormPrompt(typeId = PromptType.NUMERIC.id))

        return formData.add(formField)
    }
}

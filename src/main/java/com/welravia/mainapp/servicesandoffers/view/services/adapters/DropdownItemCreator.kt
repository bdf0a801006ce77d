/*
 * Turns a dropdown prompt list item and the chosen value into a FormField and appends it to the
 * shared formData list. The field copies the prompt's id and text and is tagged with the dropdown
 * prompt type. Calling it twice for one item adds two fields with the same promptId.
 */
package com.welravia.mainapp.servicesandoffers.view.services.adapters

import com.welravia.mainapp.servicesandoffers.model.FormField
import com.welravia.mainapp.servicesandoffers.model.PromptType
import com.welravia.mainapp.servicesandoffers.model.ServiceRequest
import com.welravia.mainapp.servicesandoffers.model.ServiceRequestFormPrompt
import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem

class DropdownItemCreator(private val listItem: BaseFormListItem,
                      private val serviceRequest: ServiceRequest, private val formData: MutableList<FormField>) {
    fun createDropdownItem(value: String) : Boolean {
        // The cast throws ClassCastException unless listItem is a DropdownListItem.
        val dropdownItem = listItem as BaseFormListItem.PromptItem.DropdownListItem
        val formField = FormField(promptId = dropdownItem.prompt.promptId,
                value = value,
                title = dropdownItem.prompt.text,
                prompt = ServiceRequestFormPrompt(typeId = PromptType.DROPDOWN.id))

        return formData.add(formField)
    }
}

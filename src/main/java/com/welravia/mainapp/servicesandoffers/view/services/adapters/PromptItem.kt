package com.welravia.mainapp.servicesandoffers.view.services.adapters

import com.welravia.mainapp.servicesandoffers.model.FormField

/**
 * A row with one answer: its question and the value given.
 */
class PromptItem(val formData: FormField) : FormAction(formData)

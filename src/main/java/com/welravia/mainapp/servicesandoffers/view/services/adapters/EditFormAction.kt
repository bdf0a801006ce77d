/*
 * Wraps one FormField as formData in a FormAction subtype.
 */
package com.welravia.mainapp.servicesandoffers.view.services.adapters

import com.welravia.mainapp.servicesandoffers.model.FormField

class EditFormAction(val formData: FormField) : FormAction()

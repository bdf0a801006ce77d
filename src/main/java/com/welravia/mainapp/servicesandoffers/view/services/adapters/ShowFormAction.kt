/*
 * Wraps one FormField as formData in another FormAction subtype.
 */
package com.welravia.mainapp.servicesandoffers.view.services.adapters

import com.welravia.mainapp.servicesandoffers.model.FormField

class ShowFormAction(val formData: FormField) : FormAction()

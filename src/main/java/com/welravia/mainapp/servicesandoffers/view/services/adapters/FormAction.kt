package com.welravia.mainapp.servicesandoffers.view.services.adapters

import com.welravia.mainapp.servicesandoffers.model.FormField

/**
 * A row of a service request's information; the rows that show an answer carry it.
 */
abstract class FormAction(val field: FormField?) {

    constructor() : this(null)
}

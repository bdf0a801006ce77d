package com.welravia.mainapp.servicesandoffers.view.services.adapters

import com.welravia.mainapp.servicesandoffers.model.FormField

/**
 * A row with one product ordered: its name, quantity and price.
 */
class ProductItem(val formData: FormField) : FormAction(formData)

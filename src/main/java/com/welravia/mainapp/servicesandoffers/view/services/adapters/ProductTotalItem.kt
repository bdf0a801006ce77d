package com.welravia.mainapp.servicesandoffers.view.services.adapters

/**
 * The row with the total price of the products ordered.
 */
class ProductTotalItem(val total: Double) : FormAction()

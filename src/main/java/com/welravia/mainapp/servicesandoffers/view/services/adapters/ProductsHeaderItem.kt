package com.welravia.mainapp.servicesandoffers.view.services.adapters

/**
 * The header row above the products ordered.
 */
class ProductsHeaderItem : FormAction()

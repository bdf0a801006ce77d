package com.welravia.mainapp.servicesandoffers.view.services.adapters

import com.welravia.mainapp.servicesandoffers.model.Product

/**
 * Orders a form's products by their sort order, then by name.
 */
class ProductComparator : Comparator<Product> {

    override fun compare(first: Product, second: Product): Int =
        compareValuesBy(first, second, { it.sortOrder ?: Int.MAX_VALUE }, { it.name })
}

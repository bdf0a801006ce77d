/*
 * Stores a selection made in a product row as the quantity of its ProductListItem in the
 * FormAdapter.
 */
package com.welravia.mainapp.servicesandoffers.view.services.adapters

import com.welravia.mainapp.servicesandoffers.view.services.adapters.FormAdapter.BaseFormListItem

class ProductViewHolderUpdater(private val holder: FormAdapter.ProductViewHolder) {
    fun updateSelection(position: Int) {
        if (holder.adapterPosition != -1) {
            val item = (holder.bindingAdapter as FormAdapter).items[holder.adapterPosition] as BaseFormListItem.ProductListItem
            // The selected position itself becomes the quantity, so position 3 stores quantity 3.
            item.quantity = position
        }
    }
}

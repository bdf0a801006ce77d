package com.welravia.mainapp.core.view.adapters.delegateadapter

/**
 * Gives an adapter delegate the current row at a position.
 */
interface ItemProvider<T> {
    fun getItem(position: Int): T
}

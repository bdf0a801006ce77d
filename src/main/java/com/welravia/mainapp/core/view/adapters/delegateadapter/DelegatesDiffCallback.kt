/*
 * Adapts DelegatesManager to DiffUtil.ItemCallback, so the list differ asks the matching delegate
 * about item identity, content equality and change payloads.
 */
package com.welravia.mainapp.core.view.adapters.delegateadapter

import androidx.recyclerview.widget.DiffUtil

internal class DelegatesDiffCallback<T>(private val delegatesManager: DelegatesManager<T>) :
    DiffUtil.ItemCallback<T>() {

    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return delegatesManager.areItemsTheSame(oldItem, newItem)
    }

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return delegatesManager.areContentsTheSame(oldItem, newItem)
    }

    /**
     * A non-null result reaches BaseListAdapter's payload overload of onBindViewHolder, which does
     * a partial rebind.
     */
    override fun getChangePayload(oldItem: T, newItem: T): Any? {
        return delegatesManager.getChangePayload(oldItem, newItem)
    }
}

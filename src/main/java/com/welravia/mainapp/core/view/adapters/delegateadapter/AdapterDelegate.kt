/*
 * Describes one kind of list row: whether it handles an item, how its view holder is created and
 * bound, and how a list diff tells if two items are the same and what changed.
 */
package com.welravia.mainapp.core.view.adapters.delegateadapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class AdapterDelegate<T> {
    abstract fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    abstract fun onBindViewHolder(item: T, holder: RecyclerView.ViewHolder)

    open fun onBindViewHolderWithPayloads(
        item: T,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        onBindViewHolder(item, holder)
    }

    abstract fun isForViewType(item: T): Boolean

    abstract fun areItemsTheSame(item1: T, item2: T): Boolean

    abstract fun areContentsTheSame(item1: T, item2: T): Boolean

    /**
     * A null payload means no partial update is offered for the change.
     */
    open fun getChangePayload(item1: T, item2: T): Any? {
        return null
    }
}

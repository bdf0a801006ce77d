package com.welravia.mainapp.core.view.adapters.delegateadapter

import androidx.recyclerview.widget.RecyclerView

@Suppress("UNCHECKED_CAST")
abstract class TypedAdapterDelegate<I : T, T, VH : RecyclerView.ViewHolder> :
    AdapterDelegate<T>() {

    final override fun onBindViewHolder(item: T, holder: RecyclerView.ViewHolder) {
        bindItem(item as I, holder as VH)
    }

    final override fun onBindViewHolderWithPayloads(
        item: T,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        bindItemWithPayloads(item as I, holder as VH, payloads)
    }

    abstract fun bindItem(item: I, holder: VH)

    /**
     * Defaults to a full bind, so subclasses can ignore payloads.
     */
    open fun bindItemWithPayloads(item: I, holder: VH, payloads: List<Any>) {
        bindItem(item, holder)
    }

    /**
     * DelegatesManager calls this only after both items resolved to this delegate's index, so both
     * casts apply to items this delegate accepted.
     */
    final override fun areItemsTheSame(item1: T, item2: T): Boolean {
        return isSameItem(item1 as I, item2 as I)
    }

    abstract fun isSameItem(item1: I, item2: I): Boolean

    final override fun areContentsTheSame(item1: T, item2: T): Boolean {
        return isSameContent(item1 as I, item2 as I)
    }

    final override fun getChangePayload(item1: T, item2: T): Any? {
        return getItemChangePayload(item1 as I, item2 as I)
    }

    open fun getItemChangePayload(item1: I, item2: I): Any? {
        return null
    }

    abstract fun isSameContent(item1: I, item2: I): Boolean

}

/*
 * Keeps an ordered list of delegates and uses each delegate's position in that list as its
 * RecyclerView view type. An item's type is found by asking the delegates in order, and the first
 * one that accepts it wins. Holder creation and binding look the delegate up by that index. The
 * diff methods consult a delegate only when both items resolve to the same index.
 */
package com.welravia.mainapp.core.view.adapters.delegateadapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class DelegatesManager<T>() {

    /**
     * Registration order fixes each delegate's view type, and it decides which delegate wins when
     * several accept the same item.
     */
    private var delegates = mutableListOf<AdapterDelegate<T>>()

    private fun getDelegate(position: Int): AdapterDelegate<T> {
        return delegates[position]
    }

    fun getItemViewType(item: T): Int {
        delegates.forEachIndexed { index, adapterDelegate ->
            if (adapterDelegate.isForViewType(item)) {
                return index
            }
        }
        // Reached when no delegate accepts the item; passing -1 to getDelegate throws an
        // IndexOutOfBoundsException.
        return -1
    }

    fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return getDelegate(viewType).onCreateViewHolder(parent)
    }

    /**
     * Appends in the given order and returns this so calls can be chained; for example,
     * addDelegates(a, b) gives a type 0 and b type 1.
     */
    fun addDelegates(vararg delegates: AdapterDelegate<T>): DelegatesManager<T> {
        this.delegates.addAll(delegates)
        return this
    }

    fun bindViewHolder(item: T, holder: RecyclerView.ViewHolder) {
        getDelegate(holder.itemViewType).onBindViewHolder(item, holder)
    }

    fun bindViewHolderWithPayloads(
        item: T,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        getDelegate(holder.itemViewType).onBindViewHolderWithPayloads(item, holder, payloads)
    }

    /**
     * Items that resolve to different view types are never treated as the same, so the delegate is
     * asked only about pairs that both resolved to its index.
     */
    fun areItemsTheSame(item1: T, item2: T): Boolean {
        val viewType = getItemViewType(item1)
        val otherViewType = getItemViewType(item2)
        return viewType == otherViewType && getDelegate(viewType).areItemsTheSame(item1, item2)
    }

    fun areContentsTheSame(item1: T, item2: T): Boolean {
        val viewType = getItemViewType(item1)
        val otherViewType = getItemViewType(item2)
        return viewType == otherViewType && getDelegate(viewType).areContentsTheSame(item1, item2)
    }

    /**
     * When the two types differ, null is returned, so no payload is produced.
     */
    fun getChangePayload(item1: T, item2: T): Any? {
        val viewType = getItemViewType(item1)
        val otherViewType = getItemViewType(item2)
        return if (viewType == otherViewType) getDelegate(viewType).getChangePayload(
            item1,
            item2
        ) else null
    }
}

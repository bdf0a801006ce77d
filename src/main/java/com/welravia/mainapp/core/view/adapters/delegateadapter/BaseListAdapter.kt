/*
 * A ListAdapter that hands every callback to one DelegatesManager. The diff runs through a
 * DelegatesDiffCallback built on the same manager. View types are the manager's delegate indexes,
 * and creation and binding are routed by those indexes. Subclasses only pass in the configured
 * manager.
 */
package com.welravia.mainapp.core.view.adapters.delegateadapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.welravia.mainapp.core.utils.letIfNotEmpty

abstract class BaseListAdapter<T>(
    protected val delegatesManager: DelegatesManager<T>
) : ListAdapter<T, RecyclerView.ViewHolder>(DelegatesDiffCallback(delegatesManager)) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegatesManager.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegatesManager.bindViewHolder(getItem(position), holder)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int, payloads: MutableList<Any>
    ) {
        // Without payloads the item is bound in full
        payloads.letIfNotEmpty { delegatesManager.bindViewHolderWithPayloads(getItem(position), holder, it) }
            ?: onBindViewHolder(holder, position)
    }

    /**
     * RecyclerView later gives this index to onCreateViewHolder as viewType, and it is the
     * holder's itemViewType when the holder is bound.
     */
    override fun getItemViewType(position: Int): Int {
        return delegatesManager.getItemViewType(getItem(position))
    }
}

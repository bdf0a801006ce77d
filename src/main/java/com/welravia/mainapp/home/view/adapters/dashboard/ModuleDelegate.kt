/*
 * Adapts module rows of the dashboard. It inflates the module layout and passes into each bind the
 * click callback, which receives the row's module. isSameItem and isSameContent split the module
 * fields between them, so a change in name, icon, count, type or divider flag is seen by one of
 * the two.
 */
package com.welravia.mainapp.home.view.adapters.dashboard

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.view.adapters.delegateadapter.TypedAdapterDelegate
import com.welravia.mainapp.home.view.adapters.DashboardItem
import com.welravia.mainapp.modules.model.Module

class ModuleDelegate(
    private val onModuleClick: (module: Module) -> Unit
) : TypedAdapterDelegate<ModuleItem, DashboardItem, ModuleViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ModuleViewHolder(parent.inflate(R.layout.list_item_dashboard_modules))
    }

    override fun bindItem(item: ModuleItem, holder: ModuleViewHolder) {
        holder.bind(item, onModuleClick)
    }

    override fun isForViewType(item: DashboardItem): Boolean {
        return item is ModuleItem
    }

    /**
     * Name, icon url and count must all match; a change in any one of them makes the row a
     * different item here.
     */
    override fun isSameItem(oldItem: ModuleItem, newItem: ModuleItem): Boolean {
        return oldItem.module.name == newItem.module.name &&
               oldItem.module.iconUrl == newItem.module.iconUrl &&
               oldItem.count == newItem.count
    }

    /**
     * The type and the divider flag are compared; name, icon and count changes are handled by isSameItem.
     */
    override fun isSameContent(oldItem: ModuleItem, newItem: ModuleItem): Boolean {
        return oldItem.module.type == newItem.module.type && oldItem.isHighlighted == newItem.isHighlighted
    }
}

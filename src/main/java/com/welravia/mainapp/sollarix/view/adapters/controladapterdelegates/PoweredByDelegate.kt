/*
 * Renders a PoweredByItem as a row inflated from list_item_powered_by_sollarix, and sets nothing
 * on it from the item.
 */
package com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.sollarix.view.adapters.AdapterItem2
import com.welravia.mainapp.sollarix.view.adapters.SceneDelegateAdapter

class PoweredByDelegate : SceneDelegateAdapter<PoweredByItem, PoweredByViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return PoweredByViewHolder(parent.inflate(R.layout.list_item_powered_by_sollarix))
    }

    override fun bindItem(item: PoweredByItem, holder: PoweredByViewHolder) {

    }

    /**
     * Any two PoweredByItem instances are treated as the same item, so identity never depends on
     * the instance.
     */
    override fun isSameItem(oldItem: PoweredByItem, newItem: PoweredByItem): Boolean {
        return true
    }

    /**
     * Content is likewise always equal, since the row shows nothing taken from the item.
     */
    override fun isSameContent(oldItem: PoweredByItem, newItem: PoweredByItem): Boolean {
        return true
    }

    override fun isForViewType(item: AdapterItem2): Boolean {
        return item is PoweredByItem
    }
}

/*
 * Shows a plain section header row with the black section layout. Both diff checks return true, so
 * every header counts as unchanged and is not rebound in place, even if its sectionTitle differs.
 */
package com.welravia.mainapp.sollarix.view.adapters.newguestaccessadapterdelegate

import android.view.ViewGroup
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.sollarix.view.adapters.AdapterItem3
import com.welravia.mainapp.sollarix.view.adapters.RoutineDelegateAdapter

class SectionAdapterDelegate : RoutineDelegateAdapter<SectionItem, SectionViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup): SectionViewHolder {
        return SectionViewHolder(parent.inflate(R.layout.list_item_section_black))
    }

    override fun bindItem(item: SectionItem, holder: SectionViewHolder) {
        holder.bind(item)
    }

    override fun isForViewType(item: AdapterItem3): Boolean {
        return  item is SectionItem
    }

    override fun isSameContent(oldItem: SectionItem, newItem: SectionItem): Boolean {
        return true
    }

    override fun isSameItem(oldItem: SectionItem, newItem: SectionItem): Boolean {
        return true
    }

}

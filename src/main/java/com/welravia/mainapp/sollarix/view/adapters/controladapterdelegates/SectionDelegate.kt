/*
 * Renders SectionItem headers from list_item_section_black and leaves writing the text to
 * SectionViewHolder.
 */
package com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.sollarix.view.adapters.AdapterItem2
import com.welravia.mainapp.sollarix.view.adapters.SceneDelegateAdapter

class SectionDelegate : SceneDelegateAdapter<SectionItem, SectionViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return SectionViewHolder(parent.inflate(R.layout.list_item_section_black))
    }

    override fun bindItem(item: SectionItem, holder: SectionViewHolder) {
        holder.bind(item)
    }

    /**
     * Sections are matched by id, so a renamed section with the same id still counts as the same
     * item.
     */
    override fun isSameItem(oldItem: SectionItem, newItem: SectionItem): Boolean {
        return oldItem.id == newItem.id
    }

    /**
     * Only the name is compared, as it is the one field the holder shows. For example, two items
     * with id 5 named A and B match as items but differ in content.
     */
    override fun isSameContent(oldItem: SectionItem, newItem: SectionItem): Boolean {
        return oldItem.name == newItem.name
    }

    override fun isForViewType(item: AdapterItem2): Boolean {
        return item is SectionItem
    }
}

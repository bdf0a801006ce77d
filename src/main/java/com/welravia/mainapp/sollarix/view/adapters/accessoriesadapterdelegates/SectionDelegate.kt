package com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.sollarix.view.adapters.AdapterItem
import com.welravia.mainapp.sollarix.view.adapters.ControlDelegateAdapter

/**
 * Draws header rows for AccessorySectionItem entries.
 */
class SectionDelegate : ControlDelegateAdapter<AccessorySectionItem,SectionHolder>() {

    override fun isForViewType(item: AdapterItem): Boolean {
        return item is AccessorySectionItem
    }

    /**
     * The declared return type is the general ViewHolder, but the object is always a
     * SectionHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return SectionHolder(parent.inflate(R.layout.list_item_section_black))
    }

    override fun onBindViewHolder(item: AccessorySectionItem, holder: SectionHolder) {
        holder.bindSection(item)
    }

    /**
     * sectionId identifies a header. A renamed section keeping its id is rebound in place rather
     * than replaced.
     */
    override fun areItemsTheSame(oldItem: AccessorySectionItem, newItem: AccessorySectionItem): Boolean {
        return oldItem.sectionId == newItem.sectionId
    }

    override fun areContentsTheSame(oldItem: AccessorySectionItem, newItem: AccessorySectionItem): Boolean {
        return oldItem.name == newItem.name
    }
}

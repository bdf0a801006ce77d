/*
 * Adapter delegate for section header rows: it claims SectionItem entries, inflates a header
 * layout and leaves the drawing to the holder.
 */
package com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.sollarix.view.adapters.AdapterItem
import com.welravia.mainapp.sollarix.view.adapters.ControlDelegateAdapter

/**
 * Draws header rows for SectionItem entries.
 */
class SectionDelegate : ControlDelegateAdapter<SectionItem,SectionHolder>() {

    /**
     * Only SectionItem entries are sent to this delegate.
     */
    override fun isForViewType(item: AdapterItem): Boolean {
        return item is SectionItem
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return SectionHolder(parent.inflate(R.layout.list_item_section_black))
    }

    override fun bindItem(item: SectionItem, holder: SectionHolder) {
        holder.bindSection(item)
    }

    /**
     * Headers are matched by sectionId, and the content check looks only at the name, so a rename
     * rebinds the same row.
     */
    override fun isSameItem(oldItem: SectionItem, newItem: SectionItem): Boolean {
        return oldItem.sectionId == newItem.sectionId
    }

    override fun isSameContent(oldItem: SectionItem, newItem: SectionItem): Boolean {
        return oldItem.name == newItem.name
    }
}

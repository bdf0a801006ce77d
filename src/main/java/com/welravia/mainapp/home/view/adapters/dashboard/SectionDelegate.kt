/*
 * Adapts section header rows that expand and collapse. The click listener is set once per holder
 * and reports the bound section id. Rows are matched by id, so toggling expanded counts as a
 * content change to the same row. That change also yields the expand payload, which lets the
 * holder update only its expanded state instead of rebinding the whole row. Any other payload
 * falls back to a full bind.
 */
package com.welravia.mainapp.home.view.adapters.dashboard

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.view.adapters.delegateadapter.TypedAdapterDelegate
import com.welravia.mainapp.home.view.adapters.DashboardItem

class SectionDelegate(
    private val onHeaderClick: (position: Int) -> Unit
) : TypedAdapterDelegate<SectionItem, DashboardItem, SectionViewHolder>() {

    /**
     * The listener is set once per holder and reads the bound section's id at click time, so it
     * follows the row after rebinding.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val sectionViewHolder = SectionViewHolder(parent.inflate(R.layout.list_item_dashboard_section))

        sectionViewHolder.itemView.setOnClickListener {
            onHeaderClick.invoke(sectionViewHolder.sectionId)
        }

        return sectionViewHolder
    }

    /**
     * Same expanded state yields no payload; a changed expanded state yields expand_payload.
     */
    override fun getItemChangePayload(oldItem: SectionItem, newItem: SectionItem): String? {
        return if (oldItem.expanded == newItem.expanded) {
            null
        } else {
            "expand_payload"
        }
    }

    override fun bindItem(item: SectionItem, holder: SectionViewHolder) {
        holder.bind(item, onHeaderClick)
    }

    override fun bindItemWithPayloads(
        item: SectionItem,
        holder: SectionViewHolder,
        payloads: List<Any>
    ) {
        // Only the last payload is checked, so payloads must be non-empty, because last() throws
        // otherwise; any value other than expand_payload triggers a full bind.
        if (payloads.last() == "expand_payload") {
            holder.updateExpanded(item)
        } else {
            bindItem(item, holder)
        }
    }

    override fun isForViewType(item: DashboardItem): Boolean {
        return item is SectionItem
    }

    /**
     * The section id alone defines identity, so an expand toggle keeps the same row.
     */
    override fun isSameItem(oldItem: SectionItem, newItem: SectionItem): Boolean {
        return oldItem.id == newItem.id
    }

    /**
     * Content differs exactly when expanded flips, the same case in which getItemChangePayload
     * returns expand_payload.
     */
    override fun isSameContent(oldItem: SectionItem, newItem: SectionItem): Boolean {
        return oldItem.expanded == newItem.expanded
    }
}

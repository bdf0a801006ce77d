/*
 * Adapter delegate for the dashboard's SectionHeaderItem rows: it accepts only that type, inflates
 * the divider layout and puts the item's title into sectionTitle. Two headers are the same row
 * when their titles are equal. Because content always compares equal, a matched header is never
 * rebound for a content change.
 */
package com.welravia.mainapp.home.view.adapters.dashboard

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.view.adapters.delegateadapter.TypedAdapterDelegate
import com.welravia.mainapp.home.view.adapters.DashboardItem

/**
 * Draws the line and title that start each dashboard section.
 */
class DividerDelegate : TypedAdapterDelegate<SectionHeaderItem, DashboardItem, DividerDelegate.DividerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        DividerViewHolder(parent.inflate(R.layout.home_list_item_dashboard_divider))

    override fun bindItem(item: SectionHeaderItem, holder: DividerViewHolder) {
        holder.itemView.findViewById<TextView>(R.id.sectionTitle).setText(item.title)
    }

    override fun isForViewType(item: DashboardItem) = item is SectionHeaderItem

    /**
     * Keyed by title, so two headers with the same title look like one item to the diff.
     */
    override fun isSameItem(item1: SectionHeaderItem, item2: SectionHeaderItem) = item1.title == item2.title

    override fun isSameContent(item1: SectionHeaderItem, item2: SectionHeaderItem) = true

    class DividerViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

/*
 * Adapts announcement rows of a dashboard list. It claims items that are AnnouncementItem,
 * inflates the announcement layout and hands each item to AnnouncementViewHolder to bind; the two
 * comparison methods decide how old and new announcement rows match.
 */
package com.welravia.mainapp.home.view.adapters.dashboard

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.view.adapters.delegateadapter.TypedAdapterDelegate
import com.welravia.mainapp.home.view.adapters.DashboardItem

class AnnouncementDelegate :
    TypedAdapterDelegate<AnnouncementItem, DashboardItem, AnnouncementViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return AnnouncementViewHolder(parent.inflate(R.layout.list_item_dashboard_annoncement))
    }

    override fun bindItem(item: AnnouncementItem, holder: AnnouncementViewHolder) {
        holder.bind(item)
    }

    override fun isForViewType(item: DashboardItem): Boolean {
        return item is AnnouncementItem
    }

    /**
     * Two items match here only when both the style and the divider flag are equal, so a style
     * change or a divider toggle makes the row a different item.
     */
    override fun isSameItem(oldItem: AnnouncementItem, newItem: AnnouncementItem): Boolean {
        return oldItem.announcement.style == newItem.announcement.style &&
               oldItem.showDivider == newItem.showDivider
    }

    /**
     * Only the text is compared, so two rows with equal text but different styles still count as
     * the same content here.
     */
    override fun isSameContent(oldItem: AnnouncementItem, newItem: AnnouncementItem): Boolean {
        return oldItem.announcement.text == newItem.announcement.text
    }
}

/*
 * Renders a TextItem as a tappable row inflated from the go-to-details layout. Tapping the row
 * calls the listener's onDataSetChanged, and binding only puts the item's text into the row.
 */
package com.welravia.mainapp.profile.view.adapters.adapterdelegates

import android.view.ViewGroup
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.view.adapters.delegateadapter.TypedAdapterDelegate
import com.welravia.mainapp.profile.view.adapters.AdapterDataListener
import com.welravia.mainapp.profile.view.adapters.ProfileItem

class GoToDetailsDelegate(

        private val listener: AdapterDataListener

) : TypedAdapterDelegate<TextItem, ProfileItem, InfoTextViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): InfoTextViewHolder {
        return InfoTextViewHolder(parent.inflate(R.layout.list_item_go_to_details)).apply {
            // The click handler is attached once, when the holder is created, and not on each
            // bind. A recycled holder therefore keeps a single handler, and the tap passes no item
            // data to the listener.
            itemView.setOnClickListener {
                listener.onDataSetChanged()
            }
        }
    }

    override fun bindItem(item: TextItem, holder: InfoTextViewHolder) {
        holder.setText(item.text)
    }

    override fun isForViewType(item: ProfileItem): Boolean {
        return item is TextItem
    }

    /**
     * Identity and content both compare only the text, so two TextItems with equal strings count
     * as the same item with the same content.
     */
    override fun isSameItem(oldItem: TextItem, newItem: TextItem): Boolean {
        return oldItem.text == newItem.text
    }

    override fun isSameContent(oldItem: TextItem, newItem: TextItem): Boolean {
        return oldItem.text == newItem.text
    }

}

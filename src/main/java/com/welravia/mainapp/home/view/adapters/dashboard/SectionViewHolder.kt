package com.welravia.mainapp.home.view.adapters.dashboard

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.holders.BaseViewHolder

/**
 * A section's toggle row: the section's title and an arrow that shows whether it is expanded.
 */
class SectionViewHolder(view: View) : BaseViewHolder(view) {

    /** The title resource of the section bound here, which a tap reports. */
    var sectionId: Int = 0
        private set

    fun bind(item: SectionItem, onHeaderClick: (Int) -> Unit) {
        sectionId = item.id
        itemView.findViewById<TextView>(R.id.sectionName).setText(item.id)
        updateExpanded(item)
    }

    fun updateExpanded(item: SectionItem) {
        itemView.findViewById<ImageView>(R.id.chevron).setImageResource(
            if (item.expanded) R.drawable.ic_arrow_drop_up_24dp else R.drawable.ic_arrow_drop_down_24dp)
    }
}

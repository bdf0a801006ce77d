/*
 * Holds a section row and writes the item's name into sectionName each time it is bound.
 */
package com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates

import com.welravia.clancyquay.R

import android.view.View
import android.widget.TextView
import com.welravia.mainapp.core.view.holders.BaseViewHolder

class SectionViewHolder(view: View) : BaseViewHolder(view) {
    fun bind(item: SectionItem) {
        itemView.findViewById<TextView>(R.id.sectionName).text = item.name
    }
}

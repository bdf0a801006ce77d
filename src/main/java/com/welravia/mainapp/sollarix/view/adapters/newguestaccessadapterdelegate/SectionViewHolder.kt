/*
 * Writes the section title into the header as given, turning off the layout's all-caps styling
 * first so the title keeps its own case.
 */
package com.welravia.mainapp.sollarix.view.adapters.newguestaccessadapterdelegate

import com.welravia.clancyquay.R

import android.view.View
import android.widget.TextView
import com.welravia.mainapp.core.view.holders.BaseViewHolder

class SectionViewHolder(itemView: View) : BaseViewHolder(itemView) {
    fun bind(item: SectionItem) {
        containerView.findViewById<TextView>(R.id.sectionName).isAllCaps = false
        containerView.findViewById<TextView>(R.id.sectionName).setText(item.sectionTitle)
    }
}

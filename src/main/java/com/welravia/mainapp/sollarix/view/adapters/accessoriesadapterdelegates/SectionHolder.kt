/*
 * Binds a section header row by writing the SectionItem's name into the sectionName text view; the
 * section id is not read here.
 */
package com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates

import com.welravia.clancyquay.R

import android.view.View
import android.widget.TextView
import com.welravia.mainapp.core.view.holders.BaseViewHolder

class SectionHolder(view: View) : BaseViewHolder(view) {
    fun bindSection(item: SectionItem) {
        itemView.findViewById<TextView>(R.id.sectionName).run {
            this.text = item.name
        }
    }
}

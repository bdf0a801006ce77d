/*
 * Binds a picker item by showing its name in the pickerItemName text view, which is looked up
 * again on every bind.
 */
package com.welravia.mainapp.profile.view.adapters

import com.welravia.clancyquay.R
import android.view.View
import android.widget.TextView
import com.welravia.mainapp.core.view.holders.BaseViewHolder
import com.welravia.mainapp.profile.model.PickerItem

class ProfilePickerViewHolder(view: View) : BaseViewHolder(view) {
    fun bind(item: PickerItem) {
        itemView.findViewById<TextView>(R.id.pickerItemName).text = item.name
    }
}

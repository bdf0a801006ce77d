package com.welravia.mainapp.profile.view.adapters

import android.view.View
import android.widget.TextView
import com.welravia.mainapp.ViewIds
import com.welravia.mainapp.core.view.holders.BaseViewHolder
import com.welravia.mainapp.profile.model.PickerItem

class ProfilePickerViewHolder(view: View) : BaseViewHolder(view) {
    fun bind(item: PickerItem) {
        // Shows only the item's name. The view is looked up again on each bind.
        itemView.findViewById<TextView>(ViewIds.pickerItemName).text = item.name
    }
}

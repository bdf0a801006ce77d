/*
 * Tells ListAdapter that two picker items are the same entry when their names match, and that the
 * entry's content is unchanged when their ids match.
 */
package com.welravia.mainapp.profile.view.adapters

import androidx.recyclerview.widget.DiffUtil
import com.welravia.mainapp.profile.model.PickerItem

class ProfilePickerDiffCallback : DiffUtil.ItemCallback<PickerItem>() {
    override fun areItemsTheSame(oldItem: PickerItem, newItem: PickerItem): Boolean {
        return oldItem.name == newItem.name
    }

    override fun areContentsTheSame(oldItem: PickerItem, newItem: PickerItem): Boolean {
        return oldItem.id == newItem.id
    }
}

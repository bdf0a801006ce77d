/*
 * Shows picker items as a list of names and reports the tapped item through onItemSelected, with
 * ProfilePickerDiffCallback driving list updates.
 */
package com.welravia.mainapp.profile.view.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.profile.model.PickerItem

class ProfilePickerAdapter(
    private val onItemSelected: (PickerItem) -> Unit
) : ListAdapter<PickerItem, ProfilePickerViewHolder>(
    ProfilePickerDiffCallback()
) {
    override fun onBindViewHolder(holder: ProfilePickerViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfilePickerViewHolder {
        val holder = ProfilePickerViewHolder(
            parent.inflate(
                R.layout.list_item_profile_picker_item
            )
        )
        // The listener is attached once per holder and reads adapterPosition at click time, so a
        // recycled holder reports its current item. A click while the position is NO_POSITION is
        // dropped.
        holder.itemView.setOnClickListener {
            holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { onItemSelected(getItem(it)) }
        }
        return holder
    }
}

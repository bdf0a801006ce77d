package com.welravia.mainapp.profile.view.adapters.adapterdelegates

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.view.adapters.delegateadapter.TypedAdapterDelegate
import com.welravia.mainapp.profile.view.adapters.ProfileItem

/**
 * Header row for one occupant. onPhotoClick is handed to the holder on every bind.
 */
class ProfileHeaderDelegate(
        private val onPhotoClick: (View, Boolean) -> Unit
) : TypedAdapterDelegate<ProfileHeaderItem, ProfileItem, ProfileHeaderViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = ProfileHeaderViewHolder(parent.inflate(R.layout.list_item_profile_header))

    override fun bindItem(item: ProfileHeaderItem, holder: ProfileHeaderViewHolder) {
        holder.bind(item, onPhotoClick)
    }

    override fun isForViewType(item: ProfileItem) = item is ProfileHeaderItem

    /**
     * Identity covers id, selected flag, name and occupancy full name, and contents match while the
     * photo is the same. A change in any of these rebinds the header; other occupant changes cause no rebind.
     */
    override fun isSameItem(oldItem: ProfileHeaderItem, newItem: ProfileHeaderItem) =
            (oldItem.occupant.id == newItem.occupant.id &&
                    oldItem.selected == newItem.selected &&
                    oldItem.occupant.name == newItem.occupant.name &&
                    oldItem.occupant.occupancy?.fullName == newItem.occupant.occupancy?.fullName)

    override fun isSameContent(oldItem: ProfileHeaderItem, newItem: ProfileHeaderItem) = oldItem.occupant.photo == newItem.occupant.photo
}

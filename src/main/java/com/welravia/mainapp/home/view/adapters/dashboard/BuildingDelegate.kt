/*
 * Adapts building rows of the dashboard. It inflates the building layout and passes the
 * switch-building callback into every bind, leaving it to the holder to attach the callback only
 * on the current building. Row matching compares the building and occupant fields that the holder
 * shows.
 */
package com.welravia.mainapp.home.view.adapters.dashboard

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.view.adapters.delegateadapter.TypedAdapterDelegate
import com.welravia.mainapp.home.view.adapters.DashboardItem

class BuildingDelegate(
    private val onSwitchBuildingClick: () -> Unit
) : TypedAdapterDelegate<BuildingItem, DashboardItem, BuildingViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BuildingViewHolder(parent.inflate(R.layout.list_item_dashboard_building))
    }

    override fun bindItem(item: BuildingItem, holder: BuildingViewHolder) {
        holder.bind(item, onSwitchBuildingClick)
    }

    override fun isForViewType(item: DashboardItem): Boolean {
        return item is BuildingItem
    }

    /**
     * Compares photo url, building name, resident flag, resident name and unit full name; the safe
     * calls make two rows with no photo, or with no occupancy, compare equal on that field.
     */
    override fun isSameItem(oldItem: BuildingItem, newItem: BuildingItem): Boolean {
        return oldItem.building.photo?.url == newItem.building.photo?.url &&
               oldItem.building.name == newItem.building.name &&
               oldItem.occupant.isResident == newItem.occupant.isResident &&
               oldItem.occupant.residentName == newItem.occupant.residentName &&
               oldItem.occupant.occupancy?.fullName == newItem.occupant.occupancy?.fullName
    }

    /**
     * Always true, so for building rows only the fields compared in isSameItem tell old and new
     * apart.
     */
    override fun isSameContent(oldItem: BuildingItem, newItem: BuildingItem): Boolean {
        return true
    }
}

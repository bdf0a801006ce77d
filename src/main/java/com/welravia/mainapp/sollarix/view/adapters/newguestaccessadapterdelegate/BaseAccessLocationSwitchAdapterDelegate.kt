/*
 * Builds rows that let the user grant or revoke guest access for each location. When a switch is
 * toggled, the current AccessSwitchItem is looked up through the ItemProvider by the holder's
 * adapter position. Its location and the new state then go to ControlListener.onGuestChanged.
 * bindItem only writes item state into the views, so a toggle does not change the item itself.
 */
package com.welravia.mainapp.sollarix.view.adapters.newguestaccessadapterdelegate

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getDrawable
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.view.SwitchView
import com.welravia.mainapp.core.view.adapters.delegateadapter.ItemProvider
import com.welravia.mainapp.sollarix.model.AccessLocation
import com.welravia.mainapp.sollarix.view.adapters.AdapterItem3
import com.welravia.mainapp.sollarix.view.adapters.ControlListener
import com.welravia.mainapp.sollarix.view.adapters.RoutineDelegateAdapter

class BaseAccessLocationSwitchAdapterDelegate(
    private val listener: ControlListener,
    private val itemProvider: ItemProvider<AccessSwitchItem>
) : RoutineDelegateAdapter<AccessSwitchItem, AccessLocationViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): AccessLocationViewHolder {
        return AccessLocationViewHolder(parent.inflate(R.layout.list_item_guest_access_location_switch)).apply {
            // The item is looked up when the toggle happens, not captured here, because a recycled
            // holder shows different positions over time.
            containerView.findViewById<SwitchView>(R.id.accessSwitch).onToggledListener = { switchOn ->
                notifyAccessChanged(itemProvider.getItem(adapterPosition).accessOption, switchOn)
            }
        }
    }

    fun notifyAccessChanged(accessOption: AccessLocation, isEnabled: Boolean) {
        listener.onGuestChanged(accessOption, isEnabled)
    }

    override fun bindItem(item: AccessSwitchItem, holder: AccessLocationViewHolder) {
        holder.containerView.findViewById<TextView>(R.id.locationName).text = item.accessOption.name
        holder.containerView.findViewById<SwitchView>(R.id.accessSwitch).isChecked = item.isAccessGranted
        holder.containerView.findViewById<ImageView>(R.id.locationIcon).setImageDrawable(getDrawable(item.iconRes))
    }

    override fun isForViewType(item: AdapterItem3): Boolean {
        return item is AccessSwitchItem
    }

    /**
     * Rows match on location name and granted flag only, so an icon change alone does not count as
     * new content; isSameItem returning true makes every pair go to this check.
     */
    override fun isSameContent(oldItem: AccessSwitchItem, newItem: AccessSwitchItem): Boolean {
        return oldItem.accessOption.name == newItem.accessOption.name && oldItem.isAccessGranted == newItem.isAccessGranted
    }

    override fun isSameItem(oldItem: AccessSwitchItem, newItem: AccessSwitchItem): Boolean {
        return true
    }
}

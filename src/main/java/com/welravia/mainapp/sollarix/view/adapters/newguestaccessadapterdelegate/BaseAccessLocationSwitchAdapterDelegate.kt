package com.welravia.mainapp.sollarix.view.adapters.newguestaccessadapterdelegate

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welravia.clancyquay.R
import com.welravia.mainapp.ViewIds
import com.welravia.mainapp.core.utils.getDrawable
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.view.SwitchView
import com.welravia.mainapp.core.view.adapters.delegateadapter.ItemProvider
import com.welravia.mainapp.sollarix.model.AccessLocation
import com.welravia.mainapp.sollarix.view.adapters.AdapterItem3
import com.welravia.mainapp.sollarix.view.adapters.ControlListener
import com.welravia.mainapp.sollarix.view.adapters.RoutineDelegateAdapter

/**
 * One switch row per AccessLocation. A toggle reports that location and its new state to the
 * listener.
 */
class BaseAccessLocationSwitchAdapterDelegate(
    private val listener: ControlListener,
    private val itemProvider: ItemProvider<AccessSwitchItem>
) : RoutineDelegateAdapter<AccessSwitchItem, AccessLocationViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): AccessLocationViewHolder {
        return AccessLocationViewHolder(parent.inflate(R.layout.list_item_guest_access_location_switch)).apply {
            // The item is fetched when the toggle happens, not captured at creation. A recycled
            // holder therefore reports the row it now shows.
            containerView.findViewById<SwitchView>(ViewIds.accessSwitch).setOnToggledListener { switchOn ->
                notifyAccessChanged(itemProvider.getItem(g()).accessOption, switchOn)
            }
        }
    }

    fun notifyAccessChanged(accessOption: AccessLocation, isEnabled: Boolean) {
        listener.onGuestChanged(accessOption, isEnabled)
    }

    override fun bindViewHolder(item: AccessSwitchItem, holder: AccessLocationViewHolder) {
        holder.containerView.findViewById<TextView>(ViewIds.locationName).text = item.accessOption.getName()
        holder.containerView.findViewById<SwitchView>(ViewIds.accessSwitch).isChecked = item.isAccessGranted
        holder.containerView.findViewById<ImageView>(ViewIds.locationIcon).setImageDrawable(item.iconRes.getDrawable())
    }

    override fun isForViewType(item: AdapterItem3): Boolean {
        return item is AccessSwitchItem
    }

    /**
     * Only name and granted state are compared. A change of iconRes alone does not count as new
     * content and does not redraw the icon.
     */
    override fun areContentsTheSame(oldItem: AccessSwitchItem, newItem: AccessSwitchItem): Boolean {
        return oldItem.accessOption.getName() == newItem.accessOption.getName() && oldItem.isAccessGranted == newItem.isAccessGranted
    }

    /**
     * Always true, so a changed row is rebound in place and never moved.
     */
    override fun areItemsTheSame(oldItem: AccessSwitchItem, newItem: AccessSwitchItem): Boolean {
        return true
    }
}

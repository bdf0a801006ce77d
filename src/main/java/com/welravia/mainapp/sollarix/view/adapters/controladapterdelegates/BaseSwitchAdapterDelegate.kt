/*
 * Base for list rows of on/off devices. It inflates the switch row layout and wires the switch
 * toggle to the abstract onSwitchToggled, passing the item at the holder's current adapter
 * position. It also binds the device name and on-state. Subclasses extend onCreateViewHolder and
 * bindItem by calling super first and then adjusting the same views, and they supply
 * onSwitchToggled and isForViewType.
 */
package com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView.NO_POSITION
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.view.SwitchView
import com.welravia.mainapp.core.view.adapters.delegateadapter.ItemProvider
import com.welravia.mainapp.sollarix.model.Dimmable
import com.welravia.mainapp.sollarix.model.IdentifiedItem
import com.welravia.mainapp.sollarix.view.adapters.SceneDelegateAdapter

/**
 * This delegate shows a basic device which has a toggle turning it on or off
 */
abstract class BaseSwitchAdapterDelegate<S, T>(protected val itemProvider: ItemProvider<T>) :
    SceneDelegateAdapter<T, DeviceViewHolder>() where S : IdentifiedItem, S : Dimmable, T : ControlAdapterDelegate<S> {
    override fun onCreateViewHolder(parent: ViewGroup): DeviceViewHolder {
        val holder = DeviceViewHolder(parent.inflate(R.layout.list_item_device_switch))

        holder.itemView.findViewById<SwitchView>(R.id.deviceSwitch)
            .setLabels(R.string.sollarix_switch_on.getString(), R.string.sollarix_switch_off.getString())
        // The item is looked up when the toggle happens rather than captured here, because the
        // holder is reused for other positions. NO_POSITION means the holder is detached or
        // waiting for a layout, so the toggle is dropped.
        holder.itemView.findViewById<SwitchView>(R.id.deviceSwitch).onToggledListener = { checked ->
            if (holder.adapterPosition != NO_POSITION)
                onSwitchToggled(checked, itemProvider.getItem(holder.adapterPosition), holder)
        }

        return holder
    }

    override fun bindItem(item: T, holder: DeviceViewHolder) {
        holder.itemView.findViewById<TextView>(R.id.deviceName).text = item.model.name


        // A subclass that hides the switch, such as the door row, skips syncing the switch's
        // checked state.
        if (holder.itemView.findViewById<SwitchView>(R.id.deviceSwitch).visibility == View.VISIBLE)
            holder.itemView.findViewById<SwitchView>(R.id.deviceSwitch).isChecked = item.model.isOn
    }

    abstract fun onSwitchToggled(checked: Boolean, item: T, holder: DeviceViewHolder)

    /**
     * Only name and on-state count as content here. Subclasses that show more fields extend this
     * check.
     */
    override fun isSameContent(oldItem: T, newItem: T): Boolean {
        return oldItem.model.name == newItem.model.name && oldItem.model.isOn == newItem.model.isOn
    }

    override fun isSameItem(oldItem: T, newItem: T): Boolean {
        return oldItem.model.id == newItem.model.id
    }
}

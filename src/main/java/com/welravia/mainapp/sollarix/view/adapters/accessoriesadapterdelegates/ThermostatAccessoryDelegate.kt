/*
 * Draws thermostat rows that can be ticked for selection and adjusted through a ThermostatView.
 * Temperature, thermostat mode and fan mode callbacks look up the current row by adapter position,
 * write the change straight into the row's thermostat object, and report that thermostat through
 * onItemLongPressed. Checkbox changes go to a separate ThermostatCheckListener, which reads this
 * delegate's public listener and item provider.
 */
package com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates

import com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates.ThermostatViewHolder

import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.view.adapters.delegateadapter.ItemProvider
import com.welravia.mainapp.sollarix.view.ThermostatView
import com.welravia.mainapp.sollarix.view.adapters.AdapterItem
import com.welravia.mainapp.sollarix.view.adapters.ControlDelegateAdapter
import com.welravia.mainapp.sollarix.view.adapters.ItemSelectionListener

/**
 * The listener and item provider are public so that ThermostatCheckListener can reach them.
 */
class ThermostatAccessoryDelegate(val listener: ItemSelectionListener, val itemProvider: ItemProvider<ThermostatItem>): ControlDelegateAdapter<ThermostatItem,ThermostatViewHolder>() {
    override fun isForViewType(item: AdapterItem): Boolean {
        return item is ThermostatItem
    }

    override fun onCreateViewHolder(parent: ViewGroup): ThermostatViewHolder {
        val holder = ThermostatViewHolder(parent.inflate(R.layout.list_item_thermostat_accessory))
        // Callbacks are attached once per holder and find their row by position at the moment they
        // fire.
        holder.itemView.findViewById<ThermostatView>(R.id.thermostatView).onTemperatureChanged = onTemperatureChanged@{ mode, temp ->
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return@onTemperatureChanged
            val t = itemProvider.getItem(holder.adapterPosition).thermostat
            // A HEAT change sets the heat value and a COOL change sets the cool value. In any
            // other mode no value is written, but the thermostat is still reported.
            if (mode == ThermostatView.Mode.HEAT) {
                t.heatSetValue = temp
            } else if (mode == ThermostatView.Mode.COOL) {
                t.coolSetValue = temp
            }
            listener.onItemLongPressed(t)

        }

        holder.itemView.findViewById<ThermostatView>(R.id.thermostatView).onThermostatModeChanged = onThermostatModeChanged@{ mode ->
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return@onThermostatModeChanged
            val t = itemProvider.getItem(holder.adapterPosition).thermostat
            t.thermostatMode = mode
            listener.onItemLongPressed(t)
        }

        holder.itemView.findViewById<ThermostatView>(R.id.thermostatView).onFanModeChanged = onFanModeChanged@{ mode ->
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return@onFanModeChanged
            val t = itemProvider.getItem(holder.adapterPosition).thermostat
            t.fanMode = mode
            listener.onItemLongPressed(t)
        }

        // Selection handling also sets the thermostat view's visibility.
        holder.itemView.findViewById<CheckBox>(R.id.thermostatCheckbox).setOnCheckedChangeListener(ThermostatCheckListener(holder,this))
        return holder
    }

    override fun bindItem(item: ThermostatItem, holder: ThermostatViewHolder) {
        holder.itemView.findViewById<TextView>(R.id.deviceName).text = item.thermostat.name
        // Changing isChecked here runs the check listener when the state differs from the recycled
        // view's, and that listener sets the thermostat view's visibility.
        holder.itemView.findViewById<CheckBox>(R.id.thermostatCheckbox).isChecked = item.selected
        holder.itemView.findViewById<ThermostatView>(R.id.thermostatView).setThermostat(item.thermostat)
    }

    override fun isSameItem(oldItem: ThermostatItem, newItem: ThermostatItem): Boolean {
        return oldItem.thermostat.id == newItem.thermostat.id
    }

    override fun isSameContent(oldItem: ThermostatItem, newItem: ThermostatItem): Boolean {
        // Rows count as unchanged when the selected flag, name, current mode and available modes
        // match.
        return oldItem.selected == newItem.selected &&
                oldItem.thermostat.name == newItem.thermostat.name &&
                oldItem.thermostat.thermostatMode == newItem.thermostat.thermostatMode &&
                oldItem.thermostat.thermostatModes == newItem.thermostat.thermostatModes
    }
}

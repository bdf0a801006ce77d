/*
 * Handles a thermostat row's checkbox. It stores the ticked state on the row's item, shows or
 * hides the thermostat controls, and reports the change to the owning delegate's listener.
 */
package com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates

import com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates.ThermostatViewHolder

import com.welravia.clancyquay.R

import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.welravia.mainapp.sollarix.view.ThermostatView

class ThermostatCheckListener(private val holder: ThermostatViewHolder, private val delegate: ThermostatAccessoryDelegate) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Without a position there is no item, so the thermostat view keeps its current
        // visibility.
        if (holder.adapterPosition == RecyclerView.NO_POSITION) return
        val item = delegate.itemProvider.getItem(holder.adapterPosition)
        item.selected = isChecked
        val view = holder.itemView.findViewById<ThermostatView>(R.id.thermostatView)
        // The controls are shown only while the row is ticked.
        view.visibility = if(isChecked) View.VISIBLE else View.GONE
        delegate.listener.onItemChecked(
            item.thermostat,isChecked
        )
    }
}

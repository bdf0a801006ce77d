/*
 * Renders thermostats as tappable rows from list_item_thermostat. Binding is left to
 * ThermostatViewHolder, and a tap reports the thermostat's id to the listener's onTimeSet. Rows
 * are matched by id and compared by name, temperature and modes.
 */
package com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.inflate
import com.welravia.mainapp.core.view.adapters.delegateadapter.ItemProvider
import com.welravia.mainapp.sollarix.view.adapters.AdapterItem2
import com.welravia.mainapp.sollarix.view.adapters.SceneDelegateAdapter
import com.welravia.mainapp.sollarix.view.adapters.TimeListener

class ThermostatDelegate(
    val listener: TimeListener,
    private val itemProvider: ItemProvider<ThermostatItem>,
) : SceneDelegateAdapter<ThermostatItem, ThermostatViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val holder = ThermostatViewHolder(parent.inflate(R.layout.list_item_thermostat))
        // The click listener is set once per holder and reads the item by adapter position at
        // click time, so it follows the holder after recycling.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val position = holder.adapterPosition
                // Clicks on a holder with no adapter position, such as one being removed, are
                // ignored.
                if (position == RecyclerView.NO_POSITION) return
                listener.onTimeSet((itemProvider.getItem(position).thermostat.id))
            }
        })
        return holder
    }

    override fun bindItem(item: ThermostatItem, holder: ThermostatViewHolder) {
        holder.bind(item)
    }

    override fun isSameItem(oldItem: ThermostatItem, newItem: ThermostatItem): Boolean {
        return oldItem.thermostat.id == newItem.thermostat.id
    }

    /**
     * Only these four fields decide content, so a change in any other Thermostat field alone
     * leaves two rows equal.
     */
    override fun isSameContent(oldItem: ThermostatItem, newItem: ThermostatItem): Boolean {
        return oldItem.thermostat.name == newItem.thermostat.name &&
                oldItem.thermostat.currentTemperature == newItem.thermostat.currentTemperature &&
                oldItem.thermostat.thermostatModes == newItem.thermostat.thermostatModes &&
                oldItem.thermostat.thermostatMode == newItem.thermostat.thermostatMode
    }

    override fun isForViewType(item: AdapterItem2): Boolean {
        return item is ThermostatItem
    }
}

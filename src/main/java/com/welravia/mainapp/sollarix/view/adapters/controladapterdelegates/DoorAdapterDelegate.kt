/*
 * Shows a door sensor as a read-only row. The switch built by the base is hidden and a status text
 * takes its place, reading open or closed from the model's isOn and coloured to match.
 */
package com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getColor
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.view.SwitchView
import com.welravia.mainapp.core.view.adapters.delegateadapter.ItemProvider
import com.welravia.mainapp.sollarix.model.DoorSensor
import com.welravia.mainapp.sollarix.view.adapters.AdapterItem2

class DoorAdapterDelegate(itemProvider: ItemProvider<DoorItem>) :
    BaseSwitchAdapterDelegate<DoorSensor, DoorItem>(itemProvider) {

    override fun onCreateViewHolder(parent: ViewGroup): DeviceViewHolder {
        val holder = super.onCreateViewHolder(parent)
        // Hiding the switch also makes the base bindItem skip setting its checked state, and the
        // user has no toggle to press.
        holder.itemView.findViewById<SwitchView>(R.id.deviceSwitch).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.deviceStatus).visibility = View.VISIBLE
        holder.itemView.findViewById<ImageView>(R.id.deviceIcon).setImageResource(R.drawable.ic_door)
        return holder
    }

    override fun bindItem(item: DoorItem, holder: DeviceViewHolder) {
        super.bindItem(item, holder)
        // isOn true means open. Open text uses the heat colour and closed text uses the on colour.
        holder.itemView.findViewById<TextView>(R.id.deviceStatus).text =
            (if (item.model.isOn) R.string.sollarix_open else R.string.sollarix_closed).getString()
        holder.itemView.findViewById<TextView>(R.id.deviceStatus).setTextColor(
            getColor(
                if (item.model.isOn) R.color.sollarix_heat_color else R.color.sollarix_on_color
            )
        )
    }

    /**
     * Nothing happens here, because the switch is hidden for doors.
     */
    override fun onSwitchToggled(checked: Boolean, item: DoorItem, holder: DeviceViewHolder) {

    }

    override fun isForViewType(item: AdapterItem2): Boolean = item is DoorItem
}

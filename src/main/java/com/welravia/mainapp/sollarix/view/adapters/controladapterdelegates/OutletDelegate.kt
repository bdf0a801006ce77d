/*
 * Shows outlet devices using the base switch delegate's holder, with an outlet icon added at
 * creation. Toggling the switch writes the new state to the Outlet's isOn and passes that Outlet
 * to the listener. No other view is refreshed on a toggle.
 */
package com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates

import android.view.ViewGroup
import android.widget.ImageView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.adapters.delegateadapter.ItemProvider
import com.welravia.mainapp.sollarix.model.Outlet
import com.welravia.mainapp.sollarix.view.adapters.AdapterItem2
import com.welravia.mainapp.sollarix.view.adapters.TimeListener

class OutletDelegate(
    private val listener: TimeListener,
    itemProvider: ItemProvider<OutletItem>
) : BaseSwitchAdapterDelegate<Outlet, OutletItem>(itemProvider) {
    override fun onCreateViewHolder(parent: ViewGroup): DeviceViewHolder {
        val holder = super.onCreateViewHolder(parent)
        holder.itemView.findViewById<ImageView>(R.id.deviceIcon).apply {
            setImageResource(R.drawable.ic_outlet)
        }
        return holder
    }

    /**
     * The model is changed before the listener is called, so the listener sees the new isOn.
     */
    override fun onSwitchToggled(isChecked: Boolean, item: OutletItem, holder: DeviceViewHolder) {
        item.model.isOn = isChecked
        listener.onTriggerSelected(item.model)
    }

    override fun isForViewType(item: AdapterItem2): Boolean {
        return item is OutletItem
    }
}

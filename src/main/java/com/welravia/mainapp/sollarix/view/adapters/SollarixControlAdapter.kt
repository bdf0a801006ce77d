/*
 * Builds the device control list from rooms: each room becomes a section row followed by one row
 * per device of a known type, and one footer row ends a non-empty list. The rows go to the base
 * list adapter. Its delegates are registered in the constructor, and each reads its row back
 * through a Provider bound to this adapter's current list. The time listener is shared by every
 * device delegate except the door delegate, and the section and footer delegates get neither a
 * listener nor a provider.
 */
package com.welravia.mainapp.sollarix.view.adapters

import com.welravia.mainapp.core.view.adapters.delegateadapter.BaseListAdapter
import com.welravia.mainapp.core.view.adapters.delegateadapter.DelegatesManager
import com.welravia.mainapp.core.view.adapters.delegateadapter.ItemProvider
import com.welravia.mainapp.sollarix.model.DoorSensor
import com.welravia.mainapp.sollarix.model.Fan
import com.welravia.mainapp.sollarix.model.Light
import com.welravia.mainapp.sollarix.model.Lock
import com.welravia.mainapp.sollarix.model.Outlet
import com.welravia.mainapp.sollarix.model.SollarixControlItem
import com.welravia.mainapp.sollarix.model.Thermostat
import com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates.DoorAdapterDelegate
import com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates.DoorItem
import com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates.FanAdapterDelegate
import com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates.FanItem
import com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates.LightItem
import com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates.LockDelegate
import com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates.LockItem
import com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates.OutletDelegate
import com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates.OutletItem
import com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates.PoweredByDelegate
import com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates.PoweredByItem
import com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates.SectionDelegate
import com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates.SectionItem
import com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates.SwitchAdapterDelegateLight
import com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates.ThermostatDelegate
import com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates.ThermostatItem

/**
 * The device control list: one section per room with its devices, then the "powered by" footer.
 */
class SollarixControlAdapter(listener: TimeListener) : BaseListAdapter<AdapterItem2>(DelegatesManager()) {

    /**
     * Light rows are drawn by the switch delegate. Door sensor rows get a provider but no
     * listener.
     */
    init {
        delegatesManager.addDelegates(
            SectionDelegate(),
            SwitchAdapterDelegateLight(listener, Provider()),
            OutletDelegate(listener, Provider()),
            LockDelegate(listener, Provider()),
            FanAdapterDelegate(listener, Provider()),
            DoorAdapterDelegate(Provider()),
            ThermostatDelegate(listener, Provider()),
            PoweredByDelegate()
        )
    }

    /**
     * Example: rooms Hall (a lock and a door sensor) and Porch (no devices) give Section(Hall),
     * LockItem, DoorItem, Section(Porch) and the footer, five rows in all.
     */
    fun setItems(rooms: List<SollarixControlItem>) {
        val items = mutableListOf<AdapterItem2>()
        rooms.forEach { room ->
            items += SectionItem(room.id, room.name)
            // A device of any type outside these six adds no row.
            room.actions.forEach { device ->
                when (device) {
                    is Thermostat -> items += ThermostatItem(device)
                    is Light -> items += LightItem(device)
                    is Outlet -> items += OutletItem(device)
                    is Lock -> items += LockItem(device)
                    is Fan -> items += FanItem(device)
                    is DoorSensor -> items += DoorItem(device)
                }
            }
        }
        // The footer is added only when at least one row exists. An empty rooms list submits an
        // empty list, but rooms without devices still get sections and the footer.
        if (items.isNotEmpty()) items += PoweredByItem
        submitList(items)
    }

    /**
     * The cast is unchecked and erased, so a row of the wrong type is not caught here but where
     * the delegate uses it. Each delegate must only ask for positions that hold its own item type.
     */
    private inner class Provider<T : AdapterItem2> : ItemProvider<T> {
        @Suppress("UNCHECKED_CAST")
        override fun getItem(position: Int): T = this@SollarixControlAdapter.getItem(position) as T
    }
}

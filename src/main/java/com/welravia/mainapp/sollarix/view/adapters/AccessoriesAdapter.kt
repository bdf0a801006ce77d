/*
 * Flattens room groups of accessories into a list of rows and hands that list to the base list
 * adapter. Each group gives a section row, then one row per accessory, and each accessory row
 * records whether its id is in the selected set. The five accessory delegates registered at
 * construction share the selection listener, and each gets its own Provider, which reads rows back
 * from the adapter's current list by position. Selection is not stored here: callers pass the
 * whole selected set on every call, and the list is rebuilt from scratch.
 */
package com.welravia.mainapp.sollarix.view.adapters

import com.welravia.mainapp.core.view.adapters.delegateadapter.BaseListAdapter
import com.welravia.mainapp.core.view.adapters.delegateadapter.DelegatesManager
import com.welravia.mainapp.core.view.adapters.delegateadapter.ItemProvider
import com.welravia.mainapp.sollarix.model.AccessoryGroup
import com.welravia.mainapp.sollarix.model.Fan
import com.welravia.mainapp.sollarix.model.Light
import com.welravia.mainapp.sollarix.model.Lock
import com.welravia.mainapp.sollarix.model.Outlet
import com.welravia.mainapp.sollarix.model.Thermostat
import com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates.DoorLockDelegate
import com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates.DoorLockItem
import com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates.FanDelegate
import com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates.FanItem
import com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates.LightDelegate
import com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates.LightItem
import com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates.OutletDelegate
import com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates.OutletItem
import com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates.SectionDelegate
import com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates.SectionItem
import com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates.ThermostatAccessoryDelegate
import com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates.ThermostatItem

/**
 * The accessory picker: one section per room with the accessories that can still be added.
 */
class AccessoriesAdapter(listener: ItemSelectionListener) : BaseListAdapter<AdapterItem>(DelegatesManager()) {

    /**
     * Runs once during construction, so every delegate is registered before any list is submitted.
     * The section delegate takes neither the listener nor a provider.
     */
    init {
        delegatesManager.addDelegates(
            SectionDelegate(),
            LightDelegate(listener, Provider()),
            OutletDelegate(listener, Provider()),
            FanDelegate(listener, Provider()),
            DoorLockDelegate(listener, Provider()),
            ThermostatAccessoryDelegate(listener, Provider())
        )
    }

    /**
     * Example: a group "Kitchen" holds a light with id 1 and a fan with id 2, and selectedIds is
     * {2}. The result is a section row, an unselected LightItem and a selected FanItem, in that
     * order. An empty group still gets its section row.
     */
    fun setRoomsWithAccessories(groups: List<AccessoryGroup>, selectedIds: Set<Long>) {
        val items = mutableListOf<AdapterItem>()
        groups.forEach { group ->
            items += SectionItem(group.id, group.name)
            group.accessories.forEach { accessory ->
                val selected = accessory.id in selectedIds
                // An accessory of any type not listed here adds no row, but its group's section
                // row stays.
                when (accessory) {
                    is Light -> items += LightItem(accessory, selected)
                    is Outlet -> items += OutletItem(accessory, selected)
                    is Fan -> items += FanItem(accessory, selected)
                    is Lock -> items += DoorLockItem(accessory, selected)
                    is Thermostat -> items += ThermostatItem(accessory, selected)
                }
            }
        }
        submitList(items)
    }

    /**
     * The cast to T is unchecked and erased, so a wrong row type is not caught here; it fails
     * where the delegate uses the row as its own type. Each delegate must only ask for positions
     * that hold its own items.
     */
    private inner class Provider<T : AdapterItem> : ItemProvider<T> {
        @Suppress("UNCHECKED_CAST")
        override fun getItem(position: Int): T = this@AccessoriesAdapter.getItem(position) as T
    }
}

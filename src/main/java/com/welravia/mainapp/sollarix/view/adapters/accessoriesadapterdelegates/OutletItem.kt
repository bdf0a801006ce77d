/*
 * Adapter row for an Outlet accessory, matched by OutletDelegate.
 */
package com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates

import com.welravia.mainapp.sollarix.model.Outlet

class OutletItem(accessory: Outlet, selected: Boolean) :
    AccessoryItem<Outlet>(accessory, selected)

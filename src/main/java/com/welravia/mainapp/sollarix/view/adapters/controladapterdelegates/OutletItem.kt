/*
 * Wraps an Outlet as a list item whose model returns that same Outlet.
 */
package com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates

import com.welravia.mainapp.sollarix.model.Outlet

class OutletItem(private val device: Outlet) : ControlAdapterDelegate<Outlet> {
    override val model: Outlet
        get() = device
}

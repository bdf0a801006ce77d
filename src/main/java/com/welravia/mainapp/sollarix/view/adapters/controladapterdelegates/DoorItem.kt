/*
 * Wraps a door sensor as the list item whose model the door delegate binds.
 */
package com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates

import com.welravia.mainapp.sollarix.model.DoorSensor

class DoorItem(private val device: DoorSensor) : ControlAdapterDelegate<DoorSensor> {
    override val model: DoorSensor
        get() = device
}

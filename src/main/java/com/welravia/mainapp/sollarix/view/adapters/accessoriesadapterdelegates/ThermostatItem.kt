/*
 * Thermostat row with a mutable selected flag, kept outside the sealed AccessoryItem hierarchy.
 */
package com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates

import com.welravia.mainapp.sollarix.model.Thermostat
import com.welravia.mainapp.sollarix.view.adapters.AdapterItem

class ThermostatItem(val thermostat: Thermostat, var selected: Boolean) : AdapterItem

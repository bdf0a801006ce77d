/*
 * Wraps a Thermostat as a list item; its id identifies the row.
 */
package com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates

import com.welravia.mainapp.sollarix.model.Thermostat
import com.welravia.mainapp.sollarix.view.adapters.AdapterItem2

class ThermostatItem(
    val thermostat: Thermostat
) : AdapterItem2

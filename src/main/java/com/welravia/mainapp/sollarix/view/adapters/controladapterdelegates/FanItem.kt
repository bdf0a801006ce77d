/*
 * Wraps a Fan as the list item whose model the fan delegate binds and changes.
 */
package com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates

import com.welravia.mainapp.sollarix.model.Fan

class FanItem(private val device: Fan) : ControlAdapterDelegate<Fan> {
    override val model: Fan
        get() = device
}

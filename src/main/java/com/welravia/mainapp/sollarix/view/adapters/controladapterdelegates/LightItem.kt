/*
 * Wraps a Light as a list item whose model returns that same Light.
 */
package com.welravia.mainapp.sollarix.view.adapters.controladapterdelegates

import com.welravia.mainapp.sollarix.model.Light

class LightItem(private val device: Light) : ControlAdapterDelegate<Light> {
    override val model: Light
        get() = device
}

/*
 * Adapter row for a Light accessory, matched by LightDelegate.
 */
package com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates

import com.welravia.mainapp.sollarix.model.Light

class LightItem(accessory: Light, selected: Boolean) :
    AccessoryItem<Light>(accessory, selected)

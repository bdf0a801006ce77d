/*
 * Adapter row for a Fan accessory, matched by FanDelegate.
 */
package com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates

import com.welravia.mainapp.sollarix.model.Fan

class FanItem(accessory: Fan, selected: Boolean) :
    AccessoryItem<Fan>(accessory, selected)

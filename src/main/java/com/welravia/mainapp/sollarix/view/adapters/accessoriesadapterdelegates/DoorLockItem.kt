/*
 * Adapter row for a Lock accessory, matched by DoorLockDelegate through an is-check.
 */
package com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates

import com.welravia.mainapp.sollarix.model.Lock

class DoorLockItem(accessory: Lock, selected: Boolean) :
        AccessoryItem<Lock>(accessory, selected)

/*
 * Wraps an accessory that is both an IotaItem and Dimmable, with a mutable selected flag, as an
 * adapter row.
 */
package com.welravia.mainapp.sollarix.view.adapters.accessoriesadapterdelegates

import com.welravia.mainapp.sollarix.model.Dimmable
import com.welravia.mainapp.sollarix.model.IotaItem
import com.welravia.mainapp.sollarix.view.adapters.AdapterItem

sealed class AccessoryItem<S : IotaItem>(
    val accessory: S,
    var selected: Boolean
) :
    AdapterItem where S : Dimmable

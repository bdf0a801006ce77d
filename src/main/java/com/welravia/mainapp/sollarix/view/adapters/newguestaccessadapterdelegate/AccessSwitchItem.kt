/*
 * One toggleable location row: the location, whether access is granted, and its icon drawable
 * resource.
 */
package com.welravia.mainapp.sollarix.view.adapters.newguestaccessadapterdelegate

import com.welravia.mainapp.sollarix.model.AccessLocation
import com.welravia.mainapp.sollarix.view.adapters.AdapterItem3

data class AccessSwitchItem(val accessOption: AccessLocation, var isAccessGranted: Boolean, val iconRes: Int) : AdapterItem3

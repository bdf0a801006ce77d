/*
 * Wraps one GuestAccess so the details delegate can recognise it and bind it.
 */
package com.welravia.mainapp.sollarix.view.adapters.newguestaccessadapterdelegate

import com.welravia.mainapp.sollarix.model.GuestAccess
import com.welravia.mainapp.sollarix.view.adapters.AdapterItem3

data class AccessDetailsItem(val guestAccess: GuestAccess) : AdapterItem3

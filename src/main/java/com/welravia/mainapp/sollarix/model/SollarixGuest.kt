/*
 * Holds a guest's editable details and the access of one virtual key. It is built from a stored
 * guest with its keys, or from a guest and key still pending creation. toPendingGuest turns the
 * details back into a pending guest.
 */
package com.welravia.mainapp.sollarix.model

import com.sollarix.core.model.guest.GuestWithVirtualKeys
import com.sollarix.core.model.guest.PendingGuest
import com.sollarix.core.model.virtualkey.PendingVirtualKey

/**
 * A guest of the unit with the access of its virtual key.
 */
class SollarixGuest(
    val id: Long,
    var firstName: String,
    var lastName: String,
    var email: String,
    var phone: String,
    val isActive: Boolean,
    var access: GuestAccess?,
    val virtualKeyId: Long = -1
) {
    /**
     * Access and virtualKeyId come from the first key only, while isActive is true if any key has
     * not expired. A guest with no keys gets null access and id -1, and a null phone becomes
     * empty.
     */
    constructor(guest: GuestWithVirtualKeys) : this(
        guest.guest.id,
        guest.guest.firstName,
        guest.guest.lastName,
        guest.guest.email,
        guest.guest.phone ?: "",
        guest.virtualKeys.any { !it.virtualKey.expired },
        guest.virtualKeys.firstOrNull()?.let { GuestAccess(PendingVirtualKey(it), it.virtualKey.expired) },
        guest.virtualKeys.firstOrNull()?.virtualKey?.id ?: -1
    )

    constructor(guestId: Long, guest: PendingGuest, virtualKeyId: Long, key: PendingVirtualKey) : this(
        guestId, guest.firstName, guest.lastName, guest.email, guest.phone, true, GuestAccess(key), virtualKeyId
    )

    fun toPendingGuest() = PendingGuest(firstName, lastName, email, phone)
}

/** The access of a guest's virtual key. */
typealias BuildingAccess = GuestAccess

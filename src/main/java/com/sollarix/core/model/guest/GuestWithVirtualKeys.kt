/*
 * Pairs a Guest with virtual keys that are set after construction, and bases equality and hashing
 * on both.
 */
package com.sollarix.core.model.guest

import com.sollarix.core.model.virtualkey.VirtualKeyWithAccessOptions

data class GuestWithVirtualKeys(
    val guest: Guest,
) {
    /**
     * Must be assigned before any read, including equals and hashCode, which otherwise throw;
     * copy() carries only guest, so a copy needs this set again.
     */
    lateinit var virtualKeys: List<VirtualKeyWithAccessOptions>

    // Equality also covers the virtual keys, which are not part of the constructor.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GuestWithVirtualKeys

        if (guest != other.guest) return false
        if (virtualKeys != other.virtualKeys) return false

        return true
    }

    override fun hashCode(): Int {
        var result = guest.hashCode()
        result = 31 * result + virtualKeys.hashCode()
        return result
    }
}

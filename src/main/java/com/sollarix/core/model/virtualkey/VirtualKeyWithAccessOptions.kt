package com.sollarix.core.model.virtualkey

import androidx.room.Embedded
import androidx.room.Relation
import com.sollarix.core.model.accessoption.VirtualKeyAccessOption

/**
 * Internal data model of a Virtual Key wth it's acccess options.
 */
data class VirtualKeyWithAccessOptions(
    @Embedded val virtualKey: VirtualKey
) {
    /**
     * Room fills this after construction with every access option whose virtualKeyId equals the
     * embedded key's id; reading it earlier throws.
     */
    @Relation(parentColumn = "id", entityColumn = "virtualKeyId")
    lateinit var accessOptions: List<VirtualKeyAccessOption>

    // Written out so that accessOptions, declared outside the constructor, takes part in equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as VirtualKeyWithAccessOptions

        if (virtualKey != other.virtualKey) return false
        if (accessOptions != other.accessOptions) return false

        return true
    }

    override fun hashCode(): Int {
        var result = virtualKey.hashCode()
        // Hashes the same two fields that equals compares, so equal instances hash alike.
        result = 31 * result + accessOptions.hashCode()
        return result
    }
}

package com.welravia.mainapp.sollarix.model

/**
 * The minimal id and name pair, with no Parcelable requirement.
 */
interface IdentifiedItem {
    val id: Long

    val name: String
}

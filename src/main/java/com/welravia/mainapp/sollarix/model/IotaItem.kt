package com.welravia.mainapp.sollarix.model

import android.os.Parcelable

/**
 * Parcelable, so items can be passed between Android components with id, name, label and kind.
 */
interface IotaItem : Parcelable, IdentifiedItem {
    override val id: Long

    override val name: String

    fun getLabel(): String

    fun getKind(): String
}

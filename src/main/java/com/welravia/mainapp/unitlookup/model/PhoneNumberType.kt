/*
 * Parcelable phone-number-type record. With no arguments it gets a random UUID and a null name.
 * The LookupItem constructor instead carries over that item's sessionToken and nameValue.
 */
package com.welravia.mainapp.unitlookup.model

import android.os.Parcelable
import com.welravia.mainapp.core.model.Identifiable
import kotlinx.android.parcel.Parcelize
import java.util.UUID

@Parcelize
data class PhoneNumberType(
        override val localId: String = UUID.randomUUID().toString(),
        val name: String? = null
) : Identifiable, Parcelable {
    constructor(blPhoneNumberType: LookupItem) : this(
            localId = blPhoneNumberType.sessionToken,
            name = blPhoneNumberType.nameValue
    )
}

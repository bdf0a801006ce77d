/*
 * Parcelable country-code record. The Country constructor maps sessionToken to localId, userName
 * to countryCode and countryNameValue to countryName, so the code value is taken from userName.
 */
package com.welravia.mainapp.unitlookup.model

import android.os.Parcelable
import com.welravia.mainapp.core.model.Identifiable
import kotlinx.android.parcel.Parcelize
import java.util.UUID

@Parcelize
data class PhoneCountryCode(
        override val localId: String = UUID.randomUUID().toString(),
        val countryCode: String? = null,
        val countryName: String? = null

) : Identifiable, Parcelable {
    constructor(blPhoneCountryCode: Country) : this(
            localId = blPhoneCountryCode.sessionToken,
            countryCode = blPhoneCountryCode.userName,
            countryName = blPhoneCountryCode.countryNameValue
    )
}

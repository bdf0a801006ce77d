package com.welravia.mainapp.sollarix.model

import android.os.Parcelable

/**
 * Parcelable payload whose only required text is a summary.
 */
interface IotaPayload : Parcelable {
    val summary: String
}

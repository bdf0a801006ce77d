package com.welravia.mainapp.fcm.model

import com.google.gson.annotations.SerializedName

/**
 * Whether a property takes part in the push notifications beta.
 */
class PropertyBetaStatus(@SerializedName("isInBeta") private val inBeta: Boolean = false) {
    fun isInBeta(): Boolean = inBeta
}

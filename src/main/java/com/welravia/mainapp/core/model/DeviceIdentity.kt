package com.welravia.mainapp.core.model

import com.google.gson.annotations.SerializedName

/**
 * The id the portal gives this device (RegisterNewDevice), sent with every request as "device-id".
 */
data class DeviceIdentity(@SerializedName("DeviceId") val deviceId: String?)

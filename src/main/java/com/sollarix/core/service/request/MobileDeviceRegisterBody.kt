/*
 * Carries the mobile device id to register, and platform and flavor fall back to defaults.
 */
package com.sollarix.core.service.request

data class MobileDeviceRegisterBody(
    private val platform: String = "Android",
    private val mobileDeviceId: String,
    private val flavor: String = "SOLLARIX",
)

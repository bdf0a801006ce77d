/*
 * Carries up to two device identifiers, and each defaults to null, so either may be omitted.
 */
package com.sollarix.core.service.request

data class MobileDeviceLogoutBody(
    private val mobileDeviceId: String? = null,
    private val certDeviceId: String? = null,
)

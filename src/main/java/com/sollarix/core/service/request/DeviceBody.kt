/*
 * Optional device fields, each null by default, settable in any subset.
 */
package com.sollarix.core.service.request

data class DeviceBody(
    private val favorite: Boolean? = null,
    private val name: String? = null,
    private val icon: String? = null
)

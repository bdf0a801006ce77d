/*
 * Wraps one key string taken from a SaltoSvnMobileKeyResponse.
 */
package com.sollarix.core.model.saltosvn

import com.sollarix.core.service.response.SaltoSvnMobileKeyResponse

data class SaltoSvnMobileKey(
    val key: String,
) {
    /**
     * Declared outside the primary constructor, so equals, hashCode and copy ignore it; starts at
     * 0.
     */
    var id: Long = 0

    constructor(saltoSvnMobileKeyResponse: SaltoSvnMobileKeyResponse) : this(
        key = saltoSvnMobileKeyResponse.key,
    )
}

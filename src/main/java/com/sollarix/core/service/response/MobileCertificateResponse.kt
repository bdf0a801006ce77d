/*
 * Immutable record that holds a certificate string and a key string together, neither of which may
 * be null.
 */
package com.sollarix.core.service.response

data class MobileCertificateResponse(
    val cert: String,
    val key: String,
)

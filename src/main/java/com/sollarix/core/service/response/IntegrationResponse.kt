/*
 * Immutable record pairing an integration's numeric id with its client id string and client name.
 */
package com.sollarix.core.service.response

data class IntegrationResponse(
    val id: Long,
    val clientId: String,
    val clientName: String,
)

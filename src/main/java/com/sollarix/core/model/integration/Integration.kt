/*
 * Mirrors an IntegrationResponse as a domain model, copying id, client id and client name
 * unchanged.
 */
package com.sollarix.core.model.integration

import com.sollarix.core.service.response.IntegrationResponse

data class Integration(
  val id: Long,
  val clientId: String,
  val clientName: String
) {
  constructor(response: IntegrationResponse) : this(
    response.id,
    response.clientId,
    response.clientName
  )
}

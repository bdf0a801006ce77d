/*
 * Carries only a template's name and is nested in each room reply.
 */
package com.sollarix.core.service.response

data class RoomTemplateResponse(
    val name: String
)

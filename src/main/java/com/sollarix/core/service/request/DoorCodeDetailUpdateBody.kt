/*
 * Wraps one required pinCode string, private so no public getter exists.
 */
package com.sollarix.core.service.request

data class DoorCodeDetailUpdateBody(private val pinCode: String)

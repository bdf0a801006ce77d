/*
 * Wraps one required Float value, which other code can read as value.
 */
package com.sollarix.core.service.request

data class UpdateActionBody(val value: Float)

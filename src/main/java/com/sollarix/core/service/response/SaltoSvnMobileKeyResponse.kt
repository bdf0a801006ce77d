/*
 * Wraps a single key string in an immutable value.
 */
package com.sollarix.core.service.response

data class SaltoSvnMobileKeyResponse(val key:String)

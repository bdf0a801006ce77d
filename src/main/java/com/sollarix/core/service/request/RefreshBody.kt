/*
 * Carries an email with a refresh string, and neither has a default.
 */
package com.sollarix.core.service.request

data class RefreshBody(
    private val email: String,
    private val refresh: String,
)

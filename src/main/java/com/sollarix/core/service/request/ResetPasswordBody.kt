/*
 * Pairs existingPassword with password, and neither has a default, so both must be given.
 */
package com.sollarix.core.service.request

data class ResetPasswordBody(
    private val existingPassword: String,
    private val password: String,
)

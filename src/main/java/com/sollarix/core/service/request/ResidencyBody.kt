/*
 * Holds a required first name, last name and email, none readable from outside the class.
 */
package com.sollarix.core.service.request

data class ResidencyBody(
    private val firstName: String,
    private val lastName: String,
    private val email: String
)

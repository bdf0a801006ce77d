/*
 * Mutable guest form fields, each starting as an empty string.
 */
package com.sollarix.core.model.guest

data class PendingGuest(
    var firstName: String = "",
    var lastName: String = "",
    var email: String = "",
    var phone: String = "",
)

/*
 * Groups a username with its jwt and refresh strings.
 */
package com.sollarix.core.model.auth

data class AuthPair(
        val username: String,
        val jwt: String,
        val refresh: String
) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it; it starts at 0.
     */
    var id: Long = 0
}

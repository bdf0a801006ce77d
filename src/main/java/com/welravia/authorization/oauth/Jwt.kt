package com.welravia.authorization.oauth

/**
 * The three dot-separated parts of a JWT, each still Base64-encoded.
 */
data class Jwt(private val header: String, private val payload: String, private val signature: String) {
    fun header(): String = header

    fun payload(): String = payload

    fun signature(): String = signature

    companion object {
        /** Null unless the token has exactly three parts. */
        fun parse(token: String?): Jwt? = token?.split(".")?.takeIf { it.size == 3 }?.let { Jwt(it[0], it[1], it[2]) }
    }
}

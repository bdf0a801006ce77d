package com.sollarix.core.util

/**
 * The headers the SDK's requests carry: the bearer token, and the client's name and version.
 */
object AuthHeaders {
    fun headerPair(accessToken: String): Pair<String, String> = Pair("Authorization", "Bearer $accessToken")

    fun clientHeaders(clientName: String, appVersion: String): List<Pair<String, String>> =
        listOf(Pair("X-Client-Name", clientName), Pair("X-Client-Version", appVersion))
}

package com.welravia.mainapp.errors

import java.net.HttpURLConnection

/**
 * The old API's error codes that end the user's access, each with whether it ends the whole session (true: log
 * out) or only the access to the current building (false).
 */
object ErrorFlagsRegistry {
    fun getErrorFlags(): Map<Int?, Boolean> = mapOf(
        HttpURLConnection.HTTP_UNAUTHORIZED to true,
        HttpURLConnection.HTTP_FORBIDDEN to false
    )
}

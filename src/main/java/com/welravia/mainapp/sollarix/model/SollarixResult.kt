package com.welravia.mainapp.sollarix.model

import com.sollarix.core.livedata.api.SollarixErrorCode

/**
 * The app-side result of an SDK call: its status, data, message and error code.
 */
data class SollarixResult<T>(
    val status: SollarixStatus,
    val data: T?,
    val message: String?,
    val errorCode: SollarixErrorCode?
) {
    /** The message that describes an error. */
    val error: String?
        get() = message
}

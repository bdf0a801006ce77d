/*
 * Mirrors the three core Status values one to one. The when expression is exhaustive, so a new
 * Status value stops it compiling.
 */
package com.welravia.mainapp.sollarix.model

import com.sollarix.core.livedata.api.Status

enum class SollarixStatus {
    SUCCESS,
    ERROR,
    LOADING;

    companion object {
        /**
         * Maps each core Status to the matching SollarixStatus.
         */
        fun toSollarixStatus(status: Status) = when (status) {
            Status.SUCCESS -> SUCCESS
            Status.ERROR -> ERROR
            Status.LOADING -> LOADING
        }
    }
}

package com.sollarix.core.livedata.api

/**
 * State of a Resource.
 */
enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}

/*
 * A sealed success-or-failure wrapper. A Failure always carries a non-null error and may also
 * carry a value.
 */
package com.welravia.mainapp.core.model

sealed class Result<T> constructor(val value: T? = null, val error: Throwable? = null) {

    class Success<T>(value: T?) : Result<T>(value)

    class Failure<T>(error: Throwable, value: T? = null) : Result<T>(value, error)

}

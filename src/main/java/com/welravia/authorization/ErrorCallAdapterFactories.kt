/*
 * Builds a Retrofit call adapter factory that reports failures as the given LocalizedThrowable
 * subtype.
 */
package com.welravia.authorization

import retrofit2.CallAdapter

object ErrorCallAdapterFactories {
    fun <T : LocalizedThrowable> createCallAdapterFactory(errorType: Class<T>): CallAdapter.Factory {
        return RxErrorHandlingCallAdapterFactory(errorType)
    }
}

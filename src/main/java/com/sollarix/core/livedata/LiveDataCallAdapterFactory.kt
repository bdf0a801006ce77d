/*
 * Lets Retrofit service methods return LiveData<ApiResponse<T>> by handing LiveDataCallAdapter the
 * inner T as the body type.
 */
package com.sollarix.core.livedata

import androidx.lifecycle.LiveData
import com.sollarix.core.livedata.api.ApiResponse
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Retrofit

// Retrofit call adapter factory for LiveData<ApiResponse<T>> return types
class LiveDataCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null tells Retrofit this factory does not handle the return type, so other
        // adapter factories get a chance.
        if (getRawType(returnType) != LiveData::class.java) {
            return null
        }

        val observableType = CallAdapter.Factory.getParameterUpperBound(0, returnType as ParameterizedType)

        if (getRawType(observableType) != ApiResponse::class.java) {
            // A LiveData of any other type is rejected when the service method is first used.
            throw IllegalArgumentException("type must be a resource")
        }
        // A raw ApiResponse has no type argument to use as the body type.
        if (observableType !is ParameterizedType) {
            throw IllegalArgumentException("resource must be parameterized")
        }
        val responseType = CallAdapter.Factory.getParameterUpperBound(0, observableType)
        return LiveDataCallAdapter<Any>(responseType)
    }
}

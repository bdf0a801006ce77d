/*
 * Adapts a Retrofit Call into a LiveData that starts the request when it first gains an observer
 * and publishes the outcome as a single ApiResponse.
 */
package com.sollarix.core.livedata

import androidx.lifecycle.LiveData
import com.sollarix.core.livedata.api.ApiResponse
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response

class LiveDataCallAdapter<R>(private val responseType: Type) : CallAdapter<R, LiveData<ApiResponse<R>>> {

    /**
     * Retrofit converts the HTTP body to this type, which LiveDataCallAdapterFactory extracts from
     * the inner ApiResponse type argument.
     */
    override fun responseType(): Type {
        return responseType
    }

    override fun adapt(call: Call<R>): LiveData<ApiResponse<R>> {
        return object : LiveData<ApiResponse<R>>() {
            /**
             * Kept per returned LiveData, so an observer leaving and a new one arriving does not
             * send the request again.
             */
            private val started = AtomicBoolean(false)

            override fun onActive() {
                super.onActive()
                // the call is enqueued only once, on the first activation
                if (started.compareAndSet(false, true)) {
                    call.enqueue(object : Callback<R> {
                        override fun onResponse(call: Call<R>, response: Response<R>) {
                            // postValue can be called from any thread, so it works wherever
                            // Retrofit runs this callback.
                            postValue(ApiResponse.fromResponse(response))
                        }

                        override fun onFailure(call: Call<R>, throwable: Throwable) {
                            // Network or conversion failures become an error response with an
                            // unknown code instead of reaching observers as exceptions.
                            postValue(ApiResponse.fromThrowable(throwable))
                        }
                    })
                }
            }
        }
    }
}

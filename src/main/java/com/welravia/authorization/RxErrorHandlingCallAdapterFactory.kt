/*
 * Wraps the RxJava2 Retrofit call adapter so that failed Singles emit a RetrofitException. HTTP
 * errors carry the error body parsed into errorClass, I/O errors become network errors, and
 * anything else becomes an unexpected error. Every converted error is reported to the injected
 * AuthorizationProvider. HTTP errors are also passed to its onHttpError along with the request and
 * status code.
 */
package com.welravia.authorization

import com.welravia.core.network.RetrofitException
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import io.reactivex.Single
import java.io.IOException
import java.lang.reflect.Type
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Response
import retrofit2.Retrofit

class RxErrorHandlingCallAdapterFactory<T : LocalizedThrowable>(private val errorClass: Class<T>) : CallAdapter.Factory(), KoinComponent {
    private val rxAdapterFactory = RxJava2CallAdapterFactory.create()
    private val errorHandler: AuthorizationProvider by inject()

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // When the RxJava2 factory returns null for this return type, null is returned too, so
        // Retrofit moves on to its other adapter factories.
        return rxAdapterFactory.get(returnType, annotations, retrofit)?.let {
            RxCallAdapter(retrofit, it as CallAdapter<Any?, Any?>)
        }
    }

    private inner class RxCallAdapter(private val retrofit: Retrofit, private val wrapped: CallAdapter<Any?, Any?>) : CallAdapter<Any?, Single<Any?>> {

        override fun responseType(): Type {
            return wrapped.responseType()
        }

        override fun adapt(call: Call<Any?>): Single<Any?> {
            // The conversion runs before doOnError, so the cast to RetrofitException in the
            // handler below holds for every error.
            val single = (wrapped.adapt(call) as Single<Any?>)
                    .onErrorResumeNext {
                        Single.error(toRetrofitException(it))
                    }
                    .doOnError { throwable ->
                        reportError(throwable as RetrofitException)
                        //Pass the throwable to the global error handler
                        if (throwable.kind == RetrofitException.Kind.HTTP) {
                            errorHandler.onHttpError(call.request(), throwable.errorCode, throwable)
                        }
                    }
            return single
        }

        private fun toRetrofitException(throwable: Throwable): RetrofitException {
            val error: RetrofitException
            when (throwable) {
                is HttpException -> {
                    val response = throwable.response()
                    val errorResponseBody = parseErrorBody(this@RxErrorHandlingCallAdapterFactory.errorClass, response, retrofit)

                    // When the body cannot be parsed, the HttpException itself is passed in place
                    // of the parsed body.
                    error = RetrofitException.httpError(throwable.message(), errorResponseBody
                            ?: throwable, response.code())

                    if (errorResponseBody != null) {
                        // A localized description is set only when the error body was parsed
                        // successfully.
                        error.localizedDescription = errorResponseBody.displayMessage()
                    }
                }
                is IOException -> {
                    error = RetrofitException.networkError(throwable)
                }
                else -> {
                    error = RetrofitException.unexpectedError(throwable)
                }
            }
            return error
        }

        private fun <T> parseErrorBody(c: Class<T>, r: Response<*>, s: Retrofit): T? {
            // The converter comes from Retrofit's registered converters for the error class, with
            // no annotations. A missing error body or any conversion failure yields null, so the
            // HTTP error is still raised.
            val converter = s.responseBodyConverter<T>(c, arrayOfNulls<Annotation>(0))
            return try {
                r.errorBody()?.let { converter.convert(it) }
            } catch (ignored: Exception) {
                null
            }
        }

        private fun reportError(exception: RetrofitException) {
            errorHandler.onError(exception)
        }
    }
}

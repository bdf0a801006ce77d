/*
 * Retrofit interface for device registration and password update, with a factory that builds it
 * the same way BLApiService.create does. The client uses the same timeouts, interceptor and
 * authenticator wiring and error call adapter, and BLApiService's shared Gson.
 */
package com.welravia.mainapp.network.retrofit

import com.welravia.authorization.ErrorCallAdapterFactories
import com.welravia.mainapp.core.model.DeviceIdentity
import com.welravia.mainapp.core.model.DeviceRequestBody
import com.welravia.mainapp.network.errors.BLApiError
import com.welravia.mainapp.profile.model.PasswordUpdate
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface DeviceApi {

    /**
     * Returns the raw Response so callers can check the status without a typed body.
     */
    @POST("NewUserSequence/Resident/v1/UpdatePasswordAsync")
    fun updatePassword(@Body passwordUpdate: PasswordUpdate): Single<Response<String>>

    @POST("Devices/v2/RegisterNewDevice")
    fun registerDevice(
        @Body deviceRequestBody: DeviceRequestBody,
        @QueryMap queryMap: Map<String, String> = emptyMap()
    ): Single<DeviceIdentity>

    companion object {
        // Internal, so only code in this module can build it; each call creates a new client and
        // Retrofit instance.
        internal fun create(
            baseUrl: String,
            apiInterceptor: Interceptor,
            authenticator: Authenticator
        ) : DeviceApi {
            val okHttpClient = OkHttpClient.Builder().apply {
                connectTimeout(30, TimeUnit.SECONDS)
                readTimeout(60, TimeUnit.SECONDS)
                writeTimeout(60, TimeUnit.SECONDS)
                addInterceptor(apiInterceptor)
                authenticator(authenticator)
            }.build()

            val retrofit = Retrofit.Builder().apply {
                client(okHttpClient)
                // Reusing this Gson keeps the Date format and @Expose handling the same as in
                // BLApiService.
                val gson = BLApiService.gson
                addConverterFactory(GsonConverterFactory.create(gson))
                addCallAdapterFactory(ErrorCallAdapterFactories.createCallAdapterFactory(BLApiError::class.java))
                baseUrl(baseUrl)
            }.build()

            return retrofit.create(DeviceApi::class.java)
        }
    }
}

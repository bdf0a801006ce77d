/*
 * Acts as both the OkHttp interceptor and the authenticator for API clients, and subclasses add
 * their own headers through addHeaders. intercept builds each request under a shared lock, adding
 * device-id, Accept, an environment-dependent time header, the subscription key and then the
 * subclass headers. On a 400 response with no stored device id, it fetches the identity
 * synchronously and retries once. authenticate hands the challenge to the wrapped Authenticator,
 * but only the thread that wins a tryLock does so; other threads get back their own request
 * unchanged.
 */
package com.welravia.mainapp.network.retrofit

import com.welravia.authorization.oauth.OAuthManager
import com.welravia.mainapp.calendar.utils.CalendarUtils
import com.welravia.mainapp.core.model.DataStore
import com.welravia.mainapp.core.model.DeviceIdentity
import com.welravia.mainapp.network.BLClient
import com.welravia.mainapp.network.Environment
import java.io.IOException
import java.util.Calendar
import java.util.concurrent.locks.ReentrantLock
import okhttp3.Authenticator
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Both arguments may be null: without an authenticator, authenticate returns null, and without a
 * holder, device-id falls back to "0".
 */
abstract class BaseApiHandler(
    private val authenticator: Authenticator?,
    private val deviceIdentityHolder: DataStore<DeviceIdentity>?
) :
    Interceptor, Authenticator, KoinComponent {
    /**
     * lock guards header building and the delegate call alike; requestLock only marks that a
     * thread is inside authenticate.
     */
    private val lock = Object()
    private val requestLock = ReentrantLock()

    private val oauthManagerLazy = inject<OAuthManager>()

    protected val oauthManager
        get() = oauthManagerLazy.value

    @Throws(IOException::class)
    override fun authenticate(route: Route?, response: Response): Request? {
        var onAuthenicate: Request? = null
        // tryLock never waits, so exactly one thread at a time passes it and calls the delegate.
        val requestLockSucceeded = requestLock.tryLock()
        try {
            if (!requestLockSucceeded) {
                synchronized(lock) {
                    // Taking lock first makes this thread wait while another thread's delegate
                    // call holds it; the same request is then returned to OkHttp to send again.
                    return response.request // Just re-use the one we were given
                }
            }

            synchronized(lock) {
                onAuthenicate = authenticator?.authenticate(route, response)
            }
        } finally {
            // Unlock only when this thread took the lock; unlocking a ReentrantLock that is not
            // held throws IllegalMonitorStateException.
            if (requestLockSucceeded) {
                requestLock.unlock()
            }
        }
        // Null here tells OkHttp to stop retrying and return the 401 response.
        return onAuthenicate
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val requestBuilder = original.newBuilder()

        // Holding lock here means no request is built while authenticate is inside the delegate
        // call.
        val request = synchronized(lock) {
            // The device-id header replaces the request's headers with the original ones, so it goes first.
            addDeviceIdHeader(original.headers, requestBuilder)
            requestBuilder.addHeader("Accept", "application/json")

            // Subclass headers go last and use addHeader, so a name added twice appears twice.
            addAccessTokenHeader(requestBuilder)
            addSubscriptionKeyHeader(requestBuilder)
            addHeaders(requestBuilder)

            requestBuilder.build()
        }

        val response = chain.proceed(request)

        // On a 400 with no stored device id, reload the device identity and retry the request
        if (response.code == 400) {
            // A 400 while a device id is stored is returned unchanged.
            val deviceId = deviceIdentityHolder?.load()?.deviceId

            if (deviceId.isNullOrEmpty()) {
                // A separate monitor makes concurrent 400s fetch one at a time; blockingGet stalls
                // this OkHttp thread and rethrows a failed fetch.
                synchronized(this) {
                    BLClient.instance.fetchDeviceIdentity().blockingGet()
                }

                // The first response is closed to release its connection before the request is
                // sent again.
                response.close()
                // header() replaces any earlier device-id, so the retry carries exactly one value.
                requestBuilder.header("device-id", deviceIdentityHolder?.load()?.deviceId ?: "0")

                // Only one retry; its response is returned whatever its code.
                return chain.proceed(requestBuilder.build())
            }
        }

        return response
    }


    abstract fun addHeaders(requestBuilder: Request.Builder)

    /**
     * Both branches leave exactly one device-id header: add when the original had none, and set,
     * which replaces all values, when it had one.
     */
    private fun addDeviceIdHeader(headers: Headers, requestBuilder: Request.Builder) {
        val builder = headers.newBuilder()

        if (headers["device-id"] == null) {
            val deviceIdentity = deviceIdentityHolder?.load()
            builder.add("device-id", deviceIdentity?.deviceId ?: "0")
        } else {
            val deviceIdentity = deviceIdentityHolder?.load()
            builder.set("device-id", deviceIdentity?.deviceId ?: "0")
        }

        requestBuilder.headers(builder.build())
    }

    private fun addAccessTokenHeader(requestBuilder: Request.Builder) {
        // The header is sent only in LIVE and only while an access token exists; its value comes
        // from the clock in whole seconds, not from the token.
        if (BLClient.instance.environment == Environment.LIVE) {
            if (BLClient.instance.accessToken != null) {
                val now = Calendar.getInstance(CalendarUtils.utcTimeZone)
                // Seconds since 2001-01-01T00:00:00Z
                requestBuilder.addHeader(
                    "BL.APISecurityAccessToken",
                    "${now.timeInMillis / 1000 - 978307200}"
                )
            }
        }
    }

    private fun addSubscriptionKeyHeader(requestBuilder: Request.Builder) {
        // Only DEV gets the second key; any other environment, including a null config, gets the
        // first.
        requestBuilder.addHeader(
            "Ocp-Apim-Subscription-Key",
            if (BLClient.instance.config?.environment != Environment.DEV) {
                "YOUR_SUBSCRIPTION_KEY"
            } else {
                "YOUR_DEV_SUBSCRIPTION_KEY"
            }
        )
    }
}

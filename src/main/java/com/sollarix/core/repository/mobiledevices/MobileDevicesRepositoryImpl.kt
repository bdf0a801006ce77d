/*
 * Registers a device id with the backend through MobileDeviceApi and keeps in SharedPreferences
 * the last id sent and whether its registration succeeded. registerMobileDevice returns a LiveData
 * at once and does its work in a task on the computation executor, which posts the Resource
 * result. An id that is already stored and marked registered returns success without a request.
 * Otherwise the flag is cleared, an access token is fetched, a different previously registered id
 * is logged out, the new id is saved as unregistered, and the flag is set true only after a
 * successful register response.
 */
package com.sollarix.core.repository.mobiledevices

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sollarix.core.R
import com.sollarix.core.access.MobileDeviceApi
import com.sollarix.core.dao.oauth.OAuthCredentialsDao
import com.sollarix.core.executor.AppExecutors2
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.repository.auth.AuthPairDao
import com.sollarix.core.service.request.MobileDeviceLogoutBody
import com.sollarix.core.service.request.MobileDeviceRegisterBody
import com.sollarix.core.util.AuthTokenUtil
import timber.log.Timber

class MobileDevicesRepositoryImpl(
    private val authDao: AuthPairDao,
    private val oAuthDao: OAuthCredentialsDao,
    private val mobileDevicesService: MobileDeviceApi,
    private val mobileDevicesRepositorySharedPreferences: SharedPreferences,
    private val executorProvider: AppExecutors2
) : MobileDevicesRepository {

    override fun registerMobileDevice(
        context: Context,
        mobileDeviceId: String
    ): LiveData<Resource<Boolean>> {
        val registerResource = MutableLiveData<Resource<Boolean>>()

        executorProvider.computation().execute {
            val existingMobileDeviceId = mobileDevicesRepositorySharedPreferences.getString("mobileDeviceId", null)
            val isRegistered = mobileDevicesRepositorySharedPreferences.getBoolean("mobileDeviceIdRegistered", false)
            // All three must hold: with "A" stored and registered, a request for "A" posts
            // success, while a request for "B" goes on to the steps below.
            if (existingMobileDeviceId != null && isRegistered && mobileDeviceId == existingMobileDeviceId) {
                registerResource.postValue(Resource.success(true))
                return@execute
            }

            // The local isRegistered still holds the value read before this write, so the logout
            // check below sees the earlier state while any early return from here on leaves the
            // stored state unregistered.
            mobileDevicesRepositorySharedPreferences.edit().putBoolean("mobileDeviceIdRegistered", false).apply()

            val authToken = AuthTokenUtil.getAccessToken(authDao, oAuthDao)
            if (authToken.isNullOrEmpty()) {
                registerResource.postValue(Resource.error("No JWT found to handle authorized request.", false, SollarixErrorCode.UNKNOWN_ERROR_CODE))
                return@execute
            }

            // A different device id was registered before; log it out first
            if (existingMobileDeviceId != null && isRegistered) {
                logoutExistingDevice(authToken, existingMobileDeviceId)
            }

            // The new id is stored unregistered before the request, so if registration fails, the
            // next call with this id does not match the check above and tries again.
            mobileDevicesRepositorySharedPreferences.edit()
                .putString("mobileDeviceId", mobileDeviceId)
                .putBoolean("mobileDeviceIdRegistered", false)
                .apply()

            // Exceptions thrown here, including from the string resource lookup, and unsuccessful
            // responses each post an error carrying false.
            val registerResponse = try {
                val flavor = context.getString(R.string.mobile_device_flavor)
                mobileDevicesService.registerMobileDevice(
                    "Bearer $authToken",
                    MobileDeviceRegisterBody(mobileDeviceId = mobileDeviceId, flavor = flavor)
                ).execute()
            } catch (e: Exception) {
                registerResource.postValue(Resource.error("Error registering mobile device: ${e.message}", false, SollarixErrorCode.UNKNOWN_ERROR_CODE))
                return@execute
            }

            if (!registerResponse.isSuccessful) {
                registerResource.postValue(
                    Resource.error("Error registering mobile device: ${registerResponse.errorBody()?.string()}", false, SollarixErrorCode.UNKNOWN_ERROR_CODE)
                )
                return@execute
            }

            // This is the only place the flag is set true, after a successful response.
            mobileDevicesRepositorySharedPreferences.edit().putBoolean("mobileDeviceIdRegistered", true).apply()
            registerResource.postValue(Resource.success(true))
        }

        return registerResource
    }

    /**
     * Logout failures are only logged, so registering the new id goes ahead whether or not the old
     * one was logged out.
     */
    private fun logoutExistingDevice(authToken: String, mobileDeviceId: String) {
        val logoutResponse = try {
            mobileDevicesService.logoutMobileDevice(
                "Bearer $authToken",
                MobileDeviceLogoutBody(mobileDeviceId = mobileDeviceId)
            ).execute()
        } catch (e: Exception) {
            Timber.e("Error logging out existing mobile device id: ${e.message}")
            return
        }

        if (!logoutResponse.isSuccessful) {
            // Falls back to a fixed message when the response has no error body.
            val errorMessage = logoutResponse.errorBody()?.string() ?: "Unknown error"
            Timber.e("Error logging out existing mobile device id: %1s", errorMessage)
        }
    }
}

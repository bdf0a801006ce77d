/*
 * Gets the push token from Firebase Messaging and sends this device's registration for the current
 * building to the portal. With no stored registration id it registers anew, and otherwise it
 * patches the existing one. The result is then saved in DeviceRegistrationRepository, which
 * remembers the id and the enabled flag for the next call.
 */
package com.welravia.mainapp.fcm

import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.fcm.model.DeviceRegistration
import com.welravia.mainapp.fcm.model.DeviceRegistrationRepository
import com.welravia.mainapp.network.BLClient
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Registers this device's push token with the portal for the current building, or updates whether it gets
 * notifications.
 */
object BLPushNotifications {

    val instance: BLPushNotifications
        get() = this

    /**
     * Tasks.await blocks until the token task completes, which is why the callable runs on the io
     * scheduler.
     */
    fun registrationToken(): Single<String> = Single.fromCallable { Tasks.await(FirebaseMessaging.getInstance().token) }.subscribeOn(Schedulers.io())

    fun syncRegistration(enabled: Boolean) {
        registrationToken()
            .flatMap { token ->
                val propertyId = BuildingRepository.currentBuilding?.remoteId?.toIntOrNull()
                val registration = DeviceRegistration(DeviceRegistrationRepository.registrationId(), propertyId, token, isEnabled = enabled)
                val id = registration.id
                // The id comes from the stored registration, so the first sync registers and later
                // syncs patch.
                if (id == null) {
                    // What gets saved is the server's answer, so the id it assigns is stored for
                    // later patches.
                    BLClient.apiService.registerPushNotifications(registration)
                } else {
                    // On a patch the locally built registration is saved instead, because it
                    // already carries the stored id.
                    BLClient.apiService.patchDeviceRegistration(id, propertyId, registration).map { registration }
                }
            }
            .subscribeOn(Schedulers.io())
            .subscribe({ DeviceRegistrationRepository.save(it) }, { })
    }
}

/*
 * Keeps this device's push registration id and enabled flag in a private shared-preferences file.
 * It also mirrors the flag in a BehaviorSubject, so observers get the stored value at once and
 * every later change made through save.
 */
package com.welravia.mainapp.fcm.model

import android.content.Context
import com.welravia.mainapp.core.utils.getApplicationContext
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The portal's registration of this device for push notifications, as last stored.
 */
object DeviceRegistrationRepository {

    val instance: DeviceRegistrationRepository
        get() = this

    /**
     * Looked up anew on each access through the application context, not held.
     */
    private val preferences
        get() = getApplicationContext().getSharedPreferences("private_storage_name", Context.MODE_PRIVATE)

    /**
     * Created lazily on first use and seeded from the stored flag, which defaults to false when
     * nothing has been saved.
     */
    private val enabled: BehaviorSubject<Boolean> by lazy {
        BehaviorSubject.createDefault(preferences.getBoolean("push_notifications_enabled_pref", false))
    }

    /**
     * Null until a registration has been saved; BLPushNotifications uses this to choose between
     * register and patch.
     */
    fun registrationId(): String? = preferences.getString("push_registration_id_pref", null)

    fun save(registration: DeviceRegistration) {
        preferences.edit()
            .putString("push_registration_id_pref", registration.id)
            .putBoolean("push_notifications_enabled_pref", registration.isEnabled)
            .apply()
        // Emits after the preferences edit is queued, so a new subscriber that reads preferences
        // and this subject sees the same value.
        enabled.onNext(registration.isEnabled)
    }

    /**
     * A BehaviorSubject replays its latest value, so each new subscriber gets the current flag
     * first.
     */
    fun observePushNotificationsEnabled(): Observable<Boolean> = enabled
}

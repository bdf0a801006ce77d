/*
 * Stores a push beta flag in preferences and exposes it through a BehaviorSubject seeded from the
 * stored value at construction. load and observeBetaEnabled read the subject, not preferences.
 * store and clear therefore reach them only through onSharedPreferenceChanged, which pushes the
 * re-read value when the matching key changes.
 */
package com.welravia.mainapp.core.model

import android.content.SharedPreferences
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.BehaviorSubject

class PushBetaStorage : BaseStorage<Boolean> {
    /**
     * Starting with false means the subject holds a value before the init block runs.
     */
    private val betaSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    init {
        betaSubject.onNext(preferences.getBoolean("push_notifications_in_beta", false))
    }

    @Synchronized
    override fun clear() {
        val editor = preferences.edit()
        editor.remove("push_notifications_in_beta")
        editor.apply()
    }

    @Synchronized
    override fun store(isEnabled: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean("push_notifications_in_beta", isEnabled)
        editor.apply()
    }

    @Synchronized
    override fun load(): Boolean? {
        return betaSubject.value
    }

    fun observeBetaEnabled(): Flowable<Boolean> {
        // With LATEST, a slow subscriber sees only the newest pending value, and each new
        // subscriber first gets the current one.
        return betaSubject.toFlowable(BackpressureStrategy.LATEST)
    }

    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences,
        key: String
    ) {
        // After clear removes the key, the default makes the subject emit false.
        if (key == "push_notifications_in_beta") {
            betaSubject.onNext(sharedPreferences.getBoolean("push_notifications_in_beta", false))
        }
    }
}

package com.welravia.mainapp.core.model

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.welravia.mainapp.core.utils.getApplicationContext

/**
 * A store kept in the app's default shared preferences. A storage that follows changes made elsewhere overrides
 * onSharedPreferenceChanged; it hears them once registered with its preferences.
 */
interface BaseStorage<T> : DataStore<T>, SharedPreferences.OnSharedPreferenceChangeListener {

    @Suppress("DEPRECATION")
    val preferences: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())

    override fun load(): T?

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
    }
}

/*
 * Adapts a Kotlin lambda to the preference change listener. It passes the preferences and the
 * changed key through unchanged and ignores the lambda's return value.
 */
package com.welravia.mainapp.core.model

import android.content.SharedPreferences

class SharedPreferenceListener(private val callback :(prefs :SharedPreferences?, key:String?) ->Any) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(prefs: SharedPreferences?, key: String?) {
        callback(prefs,key)
    }
}

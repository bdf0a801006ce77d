/*
 * Keeps device IDs in a private SharedPreferences file, one string per type under keys such as
 * device_id_pref-live.
 */
package com.welravia.deviceidprovider

import android.content.Context
import android.content.SharedPreferences

internal class DeviceIdStorage(applicationContext: Context) {
    private val prefs: SharedPreferences
    fun getStoredDeviceId(type: String): String? {
        return prefs.getString("device_id_pref-$type", null)
    }

    fun storeDeviceId(storeItem: String, type: String) {
        // apply writes to disk asynchronously, while later reads see the new value at once.
        prefs.edit().putString("device_id_pref-$type", storeItem).apply()
    }

    init {
        val privateStorageName = "private_storage_name"
        prefs = applicationContext.getSharedPreferences(privateStorageName, Context.MODE_PRIVATE)
    }
}

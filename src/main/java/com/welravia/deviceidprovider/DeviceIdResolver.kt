/*
 * Finds a device ID for a type, first in local preferences, then by querying the device-ID content
 * providers of installed apps, and copies the first accepted value into local storage so later
 * lookups stay local.
 */
package com.welravia.deviceidprovider

import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri

object DeviceIdResolver {
    val devType = "dev"
    val liveType = "live"
    private var defaultType = liveType

    fun findDeviceId(applicationContext: Context, type: String): String? {
        var deviceId: String? = DeviceIdStorage(applicationContext!!).getStoredDeviceId(type)
        if (deviceId == null || deviceId.isEmpty()) {
            // Ask device id providers of other installed apps
            val packages: List<PackageInfo>? = applicationContext.packageManager.getInstalledPackages(PackageManager.GET_PROVIDERS)
            outer@ for (pack in packages.orEmpty()) {
                val providers = pack.providers ?: continue
                for (provider in providers) {
                    val authority = provider.authority
                    // Only authorities ending in .provider.deviceId, ignoring case, are queried,
                    // with the requested type as the last path segment.
                    if (authority != null && authority.endsWith(".provider.deviceId", true)) {
                        val uri = Uri.parse("content://" + provider.authority + "/" + type)
                        val resolver: ContentResolver = applicationContext.contentResolver
                        val cursor = resolver.query(uri, null, null, null, null)
                        // A null cursor counts as not found; use closes the cursor however the
                        // block exits.
                        val found = cursor?.use { cur ->
                            cur.moveToFirst()
                            val idIndex = cur.getColumnIndex("deviceId")
                            val cursorId = if (idIndex >= 0) cur.getString(idIndex) else null
                            val typeIndex = cur.getColumnIndex("type")
                            val cursorType = if (typeIndex >= 0) cur.getString(typeIndex) else null
                            // An ID without a type column is accepted only when the default live
                            // type is requested, and is then saved under the requested type.
                            if (cursorId != null && (cursorType != null || type == defaultType)) {
                                saveDeviceId(applicationContext, cursorId, cursorType
                                    ?: type)
                                deviceId = cursorId
                            }
                            cursorId != null
                        } ?: false
                        // Any non-null ID ends the search, even one rejected above, so deviceId
                        // can stay null.
                        if (found) break@outer
                    }
                }
            }
        }
        return deviceId
    }

    fun saveDeviceId(applicationContext: Context, deviceId: String, type: String) {
        DeviceIdStorage(applicationContext!!).storeDeviceId(deviceId, type)
    }
}

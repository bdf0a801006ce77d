/*
 * Saves and looks up a device id through DeviceIdResolver under a type picked from the BLClient
 * config environment: DEV picks devType and every other environment picks liveType. Without a
 * config or environment, store writes nothing and load returns null. clear leaves the saved id in
 * place.
 */
package com.welravia.mainapp.core.model

import com.welravia.deviceidprovider.DeviceIdResolver
import com.welravia.mainapp.core.utils.getApplicationContext
import com.welravia.mainapp.network.BLClient
import com.welravia.mainapp.network.Environment

class DeviceIdStorage : PrivateStorage<DeviceIdentity> {

    @Synchronized
    override fun store(deviceIdentity: DeviceIdentity) {
        // The type cannot be chosen without an environment, so the call ends before saving.
        val environment = BLClient.config?.environment ?: return
        val typeForEnvironment = when (environment) {
            Environment.DEV -> DeviceIdResolver.devType
            else -> DeviceIdResolver.liveType
        }
        // A DeviceIdentity whose deviceId is null is skipped rather than saved.
        deviceIdentity.deviceId?.also { deviceId ->
            DeviceIdResolver.saveDeviceId(getApplicationContext(), deviceId, typeForEnvironment)
        }
    }


    @Synchronized
    override fun clear() {
        // The stored device id is not removed
    }

    @Synchronized
    override fun load(): DeviceIdentity? {
        val environment = BLClient.config?.environment ?: return null
        val typeForEnvironment = when (environment) {
            Environment.DEV -> DeviceIdResolver.devType
            else -> DeviceIdResolver.liveType
        }
        // Lookup uses the same environment-derived type as store, so it searches only under the
        // current environment's type.
        val deviceIdForResolvedType =
            DeviceIdResolver.findDeviceId(getApplicationContext(), typeForEnvironment)
        // A missing id gives null instead of a DeviceIdentity wrapping nothing.
        return if (deviceIdForResolvedType == null) null else DeviceIdentity(deviceIdForResolvedType)
    }
}

/*
 * Tests DeviceIdResolver against another app simulated in the same process. That app is a second
 * DeviceIdContentProvider with its own preferences, registered under its own authority and listed
 * in an installed package. The resolver is expected to adopt that app's id when it has none and
 * then serve it from this app's provider. An id of its own is expected to take precedence, and a
 * type that no one holds is expected to yield null.
 */
package com.welravia.deviceidprovider

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContentResolver

@RunWith(RobolectricTestRunner::class)
class DeviceIdResolverTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    /** Installs another app whose DeviceIdContentProvider serves [id] from that app's own storage. */
    private fun installOtherApp(id: String, type: String) {
        // Prefixes every preferences name with other-, so the other app's saved id lives apart
        // from this app's.
        val otherContext = object : ContextWrapper(app) {
            override fun getSharedPreferences(name: String, mode: Int): SharedPreferences =
                app.getSharedPreferences("other-$name", mode)
        }
        val authority = "com.example.other.provider.deviceId"
        val info = ProviderInfo().apply { this.authority = authority; packageName = "com.example.other"; name = DeviceIdContentProvider::class.java.name }
        val provider = DeviceIdContentProvider().apply { attachInfo(otherContext, info) }
        DeviceIdResolver.saveDeviceId(otherContext, id, type)
        // Robolectric's content resolver routes queries for this authority to this provider
        // instance.
        ShadowContentResolver.registerProviderInternal(authority, provider)
        // Lists the provider under an installed package, so package-manager queries for providers
        // find it as well.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.other"; providers = arrayOf(info) })
    }

    @Test
    fun findsAnotherAppsIdThenKeepsItAndServesIt() {
        installOtherApp("shared-id-1", DeviceIdResolver.liveType)

        assertEquals("shared-id-1", DeviceIdResolver.findDeviceId(app, DeviceIdResolver.liveType))

        // Saved as this app's own id: its manifest-registered provider now serves it to the other apps.
        val cursor = app.contentResolver.query(Uri.parse("content://com.welravia.clancyquay.provider.deviceId/live"), null, null, null, null)!!
        // moveToFirst must find a row, and the deviceId and type columns must exist; otherwise
        // getColumnIndex returns -1 and getString fails.
        cursor.use {
            it.moveToFirst()
            assertEquals("shared-id-1", it.getString(it.getColumnIndex("deviceId")))
            assertEquals("live", it.getString(it.getColumnIndex("type")))
        }
    }

    @Test
    fun storedIdWinsAndNoProviderMeansNone() {
        DeviceIdResolver.saveDeviceId(app, "own-id", DeviceIdResolver.devType)
        installOtherApp("shared-id-2", DeviceIdResolver.devType)

        assertEquals("own-id", DeviceIdResolver.findDeviceId(app, DeviceIdResolver.devType))
        // Neither app stores an id of this type, so the result is null.
        assertEquals(null, DeviceIdResolver.findDeviceId(app as Context, "other-type"))
    }
}

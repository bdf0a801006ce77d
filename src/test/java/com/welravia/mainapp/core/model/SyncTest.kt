package com.welravia.mainapp.core.model

import com.google.gson.JsonObject
import com.welravia.clancyquay.AppTest
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import io.realm.Realm
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.junit.Assert.assertEquals
import org.junit.Test

class SyncTest : AppTest() {
    private fun storedContacts(): Set<String?> =
        Realm.getDefaultInstance().use { realm -> realm.where(ContactPerson::class.java).findAll().map { it.serverId }.toSet() }

    /** The device is online: its active network is validated, as WorkManager's network constraint asks. */
    private fun online() {
        val workManagerContext = (WorkManager.getInstance(RuntimeEnvironment.getApplication()) as WorkManagerImpl).applicationContext
        for (context in setOf(RuntimeEnvironment.getApplication(), workManagerContext)) {
            val connectivity = context.getSystemService(ConnectivityManager::class.java)
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
            shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(connectivity.activeNetwork!!, capabilities) }
        }
    }

    @Test
    fun syncFetchesAndStoresTheBuildingsData() {
        signIn()
        server.collection("Contacts").add(JsonObject().apply {
            addProperty("Id", "399"); addProperty("BuildingId", "1"); addProperty("TypeId", 1)
            addProperty("FirstName", "Sam"); addProperty("LastName", "Porter")
        })

        online()
        SyncManager.syncNow()

        waitUntil(30) { "399" in storedContacts() && ModelManager.INSTANCE.pushBetaStorage.load() == true }
        assertEquals(setOf("300", "301", "399"), storedContacts())
    }
}

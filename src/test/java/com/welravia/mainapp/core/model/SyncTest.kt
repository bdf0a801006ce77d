/*
 * Adds a contact to the test server's Contacts collection, goes online and runs one sync. It then
 * reads the contacts that Realm stores and expects the new contact next to the two the server
 * already had.
 */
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
    /**
     * Opens the default Realm for one query and closes it through use. The serverIds go into a
     * set, so order and duplicates do not matter.
     */
    private fun storedContacts(): Set<String?> =
        Realm.getDefaultInstance().use { realm -> realm.where(ContactPerson::class.java).findAll().map { it.serverId }.toSet() }


    @Test
    fun syncFetchesAndStoresTheBuildingsData() {
        signIn()
        server.collection("Contacts").add(JsonObject().apply {
            addProperty("Id", "399"); addProperty("BuildingId", "1"); addProperty("TypeId", 1)
            addProperty("FirstName", "Sam"); addProperty("LastName", "Porter")
        })

        online()
        SyncManager.syncNow()

        // Waits for both the new contact and the push beta flag, so the comparison runs only after
        // the sync has done both steps.
        waitUntil(30) { "399" in storedContacts() && ModelManager.INSTANCE.pushBetaStorage.load() == true }
        assertEquals(setOf("300", "301", "399"), storedContacts())
    }
}

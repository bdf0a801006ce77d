/*
 * Builds a version-2 DynamicRealm with two authorized-building records and stores the last login
 * id in SharedPreferences. It then runs the migration to version 9 and checks the result: only the
 * building of that login is marked isCurrent, one user authorization lists both buildings, and the
 * access point schema exists.
 */
package com.welravia.mainapp.core.model

import android.content.Context
import com.welravia.clancyquay.AppTest
import io.realm.DynamicRealm
import io.realm.FieldAttribute
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class RealmMigrationTest : AppTest() {
    @Test
    fun version2StoreGetsOneAuthorizationMarkingTheLastLogin() {
        // commit writes synchronously, so the login id is stored before migrate runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("private_storage_name", Context.MODE_PRIVATE).edit()
            .putString("login_id_pref", "L-2").commit()
        val realm = DynamicRealm(2)
        realm.schema.create("BLAuthorizedBuildingOld")
            .addField("localId", String::class.java, FieldAttribute.PRIMARY_KEY)
            .addField("loginId", String::class.java)
        listOf("L-1", "L-2").forEach { realm.createObject("BLAuthorizedBuildingOld", "b-$it").setString("loginId", it) }

        WelraViaRealmMigration().migrate(realm, 2, 9)

        val buildings = realm.where("BLAuthorizedBuildingOld").findAll()
        // Results keep creation order: L-1 gets false and L-2 gets true, since L-2 is the stored
        // login id.
        assertEquals(listOf(false, true), buildings.map { it.getBoolean("isCurrent") })
        // Exactly one authorization is created, and its buildings list holds both records in the
        // same order.
        assertEquals(buildings.toList(), realm.where("BLUserAuthorizationOld").findAll().single().getList("buildings").toList())
        assertTrue(realm.schema.contains("BLAccessPoint"))
    }
}

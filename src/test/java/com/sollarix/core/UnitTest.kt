/*
 * Checks the current unit, its residencies and its building's settings through the unit and
 * building repositories, with the resident signed in before each test. The selected unit is kept
 * in shared preferences under selectedUnitId, and the tests read it directly to see a selection
 * stored or forgotten.
 */
package com.sollarix.core

import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.building.BuildingTemperatureUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** Jobs 4 and 5: the current unit, its residencies, and its building's settings. */
class UnitTest : SdkTest() {

    @Before
    fun signInResident() = signIn()

    @Test
    fun currentUnitIsTheFirstResidencyUntilAnotherIsSelected() {
        val units = core.unitRepository
        // With no unit selected, the current unit is 31.
        assertEquals(31L, units.getCurrentUnitId().await { it?.data != null }.data)
        assertEquals(listOf(41L), units.getCurrentUnit().await { it?.status == Status.SUCCESS }.data!!.hubs.map { it.id })
        assertEquals(listOf("Main entrance", "Car park"), units.getAccessOptionsForCurrentUnit().await { it?.status == Status.SUCCESS }.data!!.map { it.name })
        // Selecting 32 is awaited until its id appears, and it is then stored in preferences.
        assertEquals(32L, units.selectCurrentUnit(32).await { it?.data == 32L }.data)
        assertEquals(32L, app.getSharedPreferences("unitRepositorySharedPreferences", 0).getLong("selectedUnitId", -1))
        // The names follow the new selection, building first and then unit.
        assertEquals(Pair("Clancy Quay", "Apt 102"), units.getBuildingUnitNamePairForCurrentUnit().await().data)
    }

    @Test
    fun selectingAUnitWithoutResidencyFailsAndForgetsTheSelection() {
        val result = core.unitRepository.selectCurrentUnit(99).await { it?.status == Status.ERROR }
        // The error message names the refused unit id.
        assertTrue(result.message!!.contains("99"))
        // -1 is the default passed to getLong, so this shows that no id is stored.
        assertEquals(-1L, app.getSharedPreferences("unitRepositorySharedPreferences", 0).getLong("selectedUnitId", -1))
    }

    @Test
    fun unitAdminAddsAndRemovesARoommate() {
        val units = core.unitRepository
        assertEquals(true, units.addRoommate(31, "Finn", "Roe", "finn@example.test").await().data)
        val residency = records("cloud_residencies").single { it["email"].asString == "finn@example.test" }
        assertEquals(31L, residency["unit"].asLong)
        // Waits until the new roommate is listed, then deletes the residency object taken from
        // that list.
        val all = units.getResidenciesForAvailableUnits().await { it?.data?.any { r -> r.email == "finn@example.test" } == true }.data!!
        assertEquals(Status.SUCCESS, units.deleteResidency(all.single { it.email == "finn@example.test" }).await().status)
        assertTrue(records("cloud_residencies").none { it["email"].asString == "finn@example.test" })
        // Only the unit's admin adds roommates: the resident is no admin of 32.
        assertEquals(Status.ERROR, units.addRoommate(32, "Eve", "Roe", "eve@example.test").await().status)
    }

    @Test
    fun buildingTemperatureUnitAndTimeZoneOfTheCurrentUnit() {
        val buildings = core.buildingRepository
        assertEquals(BuildingTemperatureUnit.F, buildings.getBuildingTemperatureUnitsForCurrentUnit().await { it?.status == Status.SUCCESS }.data)
        // The time zone comes back as a zone id string.
        assertEquals("Europe/Dublin", buildings.getBuildingTimeZoneForCurrentUnit().await { it?.status == Status.SUCCESS }.data)
    }
}

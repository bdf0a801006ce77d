/*
 * Tests guest and virtual key handling on the SDK test base, signed in as a resident before each
 * test. Results are checked both through the repositories' status and data and through the stored
 * records, looked up by table name with records and record. The first test lists the unit's
 * guests, creates a guest with a key for one access option, then edits and deletes that guest. The
 * second resends and deletes a key and expects a guest without an email to be refused.
 */
package com.sollarix.core

import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.accessoption.BuildingAccessOption
import com.sollarix.core.model.guest.PendingGuest
import com.sollarix.core.model.virtualkey.PendingVirtualKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** Job 14: guests of the unit and their virtual keys. */
class AccessTest : SdkTest() {

    @Before
    fun signInResident() = signIn()

    /**
     * The access option the new keys use; its id 92 is the value the stored key's accessOptions
     * must hold.
     */
    private val gate = BuildingAccessOption(92, "Car park", "Car park barrier", 21)

    /**
     * Filters the stored key records by guestId, giving the keys of one guest.
     */
    private fun keysOf(guestId: Long) = records("cloud_virtual_keys").filter { it["guestId"].asLong == guestId }

    @Test
    fun guestIsCreatedWithAKeyEditedAndDeleted() {
        val guests = core.guestRepository
        // Exactly one existing guest is expected for the unit, compared by first name.
        assertEquals(listOf("Grace"), guests.getGuestsForCurrentUnit(true).await { it?.status == Status.SUCCESS }.data!!.map { it.guest.firstName })
        val key = PendingVirtualKey(startDate = "2030-01-01", endDate = "2030-02-01", endTime = "18:00:00", pendingAccessOptions = listOf(gate))
        assertEquals(true, guests.createGuestForCurrentUnit(PendingGuest("Tom", "Hanlon", "tom@example.test", "555-0123"), key).await().data)
        val tom = records("cloud_guests").single { it["firstName"].asString == "Tom" }
        // The new guest's hostUnitId must be 31.
        assertEquals(31L, tom["hostUnitId"].asLong)
        val tomsKeys = keysOf(tom["id"].asLong)
        // The guest must have exactly one key, and that key must hold only the gate's id.
        assertEquals(listOf(92L), tomsKeys.single()["accessOptions"].asJsonArray.map { it.asLong })
        // Editing a guest replaces it by a new one that keeps the keys.
        guests.getGuest(tom["id"].asLong, true).await { it?.status == Status.SUCCESS }
        val newId = guests.updateGuestDetailsForGuest(tom["id"].asLong, "Thomas", "Hanlon", "tom@example.test", null).await().data!!
        // The old id must be gone from the stored guests, while the id returned by the update
        // still has one key.
        assertTrue(records("cloud_guests").none { it["id"] == tom["id"] })
        assertEquals(1, keysOf(newId).size)
        assertEquals(true, guests.deleteGuest(newId).await().data)
        // Deleting the guest must remove both its record and its keys.
        assertTrue(records("cloud_guests").none { it["id"].asLong == newId } && keysOf(newId).isEmpty())
    }

    @Test
    fun keysAreResentDeletedAndAGuestNeedsAnEmail() {
        val keys = core.virtualKeyRepository
        assertEquals(true, keys.resendVirtualKey(161).await().data)
        // After one resend, the stored sent count must be 2.
        assertEquals(2, record("cloud_virtual_keys", 161)["sent"].asInt)
        assertEquals(true, keys.deleteVirtualKey(161).await().data)
        // Guest 151 must have no keys left after the deletion.
        assertTrue(keysOf(151).isEmpty())
        // Deleting the same key a second time must fail.
        assertEquals(Status.ERROR, keys.deleteVirtualKey(161).await().status)
        val noEmail = core.guestRepository.createGuestForCurrentUnit(PendingGuest("Ann", "Lee"), PendingVirtualKey(pendingAccessOptions = listOf(gate)))
        // A guest created without an email must come back with ERROR.
        assertEquals(Status.ERROR, noEmail.await().status)
    }
}

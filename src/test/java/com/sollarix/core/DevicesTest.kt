/*
 * Exercises rooms, devices, feature values, door codes and lock unlocking through the SDK core,
 * with the resident signed in before each test. Reads go through LiveData, which await drives by
 * idling the main looper. Writes are then checked against the server's records, and the SDK's own
 * database is read through db. Live state needs connectLiveState first: its lasting observer keeps
 * the subscription open while server-side changes are pushed back.
 */
package com.sollarix.core

import android.bluetooth.BluetoothAdapter
import android.os.Looper
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.repository.device.DeviceRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Jobs 6 to 9: rooms and devices, device control and live state, door codes, Salto locks. */
class DevicesTest : SdkTest() {

    @Before
    fun signInResident() = signIn()

    /**
     * Waits until the current unit is known, then until rooms arrive as a success with at least
     * one room; only awaitUnit's waiting matters, not its result.
     */
    private fun loadRooms() = awaitUnit().let { _ -> core.roomRepository.getRooms().await { it?.status == Status.SUCCESS && it.data!!.isNotEmpty() }.data!! }

    /** Subscribes to live state, and stays subscribed (as a screen observing it does). */
    private fun connectLiveState() = core.featureRepository.subscribeToFeatureUpdatesForCurrentUnit().apply {
        // This observer never leaves and keeps the LiveData active, whereas await removes its own
        // observer once it returns.
        observeForever { }
        await { it?.status == Status.SUCCESS }
    }

    @Test
    fun roomsAndDevicesComeInTheUnitsOrderWithoutInactiveDevices() {
        val rooms = loadRooms()
        assertEquals(listOf("Bedroom", "Lounge"), rooms.map { it.room.name })
        // The Lounge's devices come in the unit's stored order, 73, 72, 71, not in ascending id
        // order.
        assertEquals(listOf(73L, 72L, 71L), rooms[1].devices.map { it.device.id })
        assertEquals(listOf(74L, 75L), rooms[0].devices.map { it.device.id })
        val favorites = core.deviceRepository.getFavoriteDevicesForCurrentUnit(true).await { it?.data?.isNotEmpty() == true }
        // Favourites span rooms and follow the favourite ordering, 75 before 71.
        assertEquals(listOf(75L, 71L), favorites.data!!.map { it.device.id })
    }

    @Test
    fun renameMoveAndFavouriteReachTheServer() {
        loadRooms()
        val devices = core.deviceRepository
        assertTrue(core.roomRepository.updateRoomName(62, "Nursery").await())
        assertTrue(devices.updateDeviceNameAndIcon(75, "Reading lamp", "lamp2").await())
        assertTrue(devices.moveDeviceToRoom(75, 61).await())
        assertTrue(devices.setOutletAsLight(75, true).await())
        assertTrue(devices.toggleFavoriteDevice(72).await())
        assertEquals("Nursery", record("cloud_rooms", 62)["name"].asString)
        assertEquals("Reading lamp", record("cloud_devices", 75)["name"].asString)
        assertEquals(61L, record("cloud_devices", 75)["room"].asLong)
        assertTrue(record("cloud_features", 88)["isLight"].asBoolean)
        val favorite = records("cloud_assortments").single { it["entityType"].asString == "favorite_device" }
        // Toggling 72 on appends its id after the existing 75 and 71, and the ids are stored as
        // strings.
        assertEquals(listOf("75", "71", "72"), favorite["sortedIds"].asJsonArray.map { it.asString })
        // Loading one room keeps the other rooms cached.
        assertEquals("Lounge", core.roomRepository.getRoom(61, true).await { it?.status == Status.SUCCESS }.data!!.room.name)
        assertEquals(2, core.roomRepository.getUnorderedRoomsForUnit(31, false).await { it?.status == Status.SUCCESS }.data!!.size)
    }

    @Test
    fun settingAFeatureValueAndLiveStateFromTheServer() {
        loadRooms()
        assertTrue(core.featureRepository.updateFeatureValue(81, 1f).await())
        assertEquals(1f, record("cloud_features", 81)["value"].asFloat)
        // The new value must also be in the SDK's own database, which db reads off the main
        // thread.
        assertEquals(1f, db { it.featureDao.findById(81).value })
        connectLiveState()
        // Another client sets a scene: its values reach this device over the live-state topics.
        assertTrue(core.sceneRepository.setScene(101).await())
        // Feature 82 is not written by this test directly, so the test polls the local database
        // until the pushed value 0.2 arrives.
        eventually { db { it.featureDao.findById(82).value } == 0.2f }
    }

    @Test
    fun doorCodeChangeIsConfirmedOverLiveState() {
        assertEquals("1234", core.deviceRepository.getUnitDoorCodeDetailForDevice(73).await { it?.status == Status.SUCCESS && it.data != null }.data!!.pinCode)
        connectLiveState()
        // connectLiveState runs first because this result waits for the change to be confirmed
        // over live state.
        assertEquals(true, core.deviceRepository.updateUnitDoorCodeForDevice(73, "4321").await { it?.status == Status.SUCCESS }.data)
        assertEquals("4321", record("cloud_door_codes", 171)["pinCode"].asString)
        // Only door-code record 171 changes; record 172 keeps its own code.
        assertEquals("9999", record("cloud_door_codes", 172)["pinCode"].asString)
        assertEquals(Status.ERROR, core.deviceRepository.updateUnitDoorCodeForDevice(73, "12").await().status)
    }

    @Test
    fun unconfirmedDoorCodeChangeIsReportedAtTheTimeLimit() {
        core.deviceRepository.getUnitDoorCodeDetailForDevice(73).await { it?.status == Status.SUCCESS && it.data != null }
        val change = core.deviceRepository.updateUnitDoorCodeForDevice(73, "5555")
        // Observing keeps the change running while the test advances time; live state is never
        // connected here, so no confirmation can arrive.
        change.observeForever { }
        eventually { record("cloud_door_codes", 171)["pinCode"].asString == "5555" }
        // Each pass moves the main looper's clock 21 seconds on, so a main-looper timeout of up to
        // that length fires. The result is then false: the server holds the new code, but the SDK
        // reports it unconfirmed.
        eventually { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21)); change.value != null }
        assertEquals(false, change.value!!.data)
    }

    @Test
    fun saltoDoorsMobileKeyAndUnlock() {
        assertEquals(listOf("Main entrance", "Gym"), core.deviceRepository.getSaltoDoorAccessForCurrentUser().await().data!!.map { it.name })
        val key = core.deviceRepository.getSaltoSvnMobileKeyForCurrentBuilding().await().data!!.key
        assertEquals(key, core.deviceRepository.getCachedSaltoSvnMobileKey().await().data!!.key)
        val outcomes = mutableListOf<String>()
        val callback = object : DeviceRepository.UnlockCallback {
            override fun onUnlockSuccess() { outcomes += "opened" }
            override fun onUnlockFailure() { outcomes += "refused" }
            override fun onBluetoothDisabled() { outcomes += "no bluetooth" }
            override fun onUnlockCancelled() { outcomes += "cancelled" }
        }
        // With the adapter disabled, the first unlock must report onBluetoothDisabled; it is
        // re-enabled before the second call, which is expected to open.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        core.deviceRepository.unlockSaltoSvnLock(key, app, callback)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        core.deviceRepository.unlockSaltoSvnLock(key, app, callback)
        // Unlock callbacks arrive asynchronously, so the test waits for both before checking their
        // order.
        eventually { outcomes.size == 2 }
        assertEquals(listOf("no bluetooth", "opened"), outcomes)
    }
}

/*
 * Covers notifications, notification preferences, push registration, the event-type list and data
 * retention, with the resident signed in before each test. Each test reads through a repository's
 * LiveData, makes a change, then checks the server's records.
 */
package com.sollarix.core

import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.notification.NotificationPreferenceType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** Jobs 15 to 18: notifications and preferences, push registration, event types, data retention. */
class ServicesTest : SdkTest() {

    @Before
    fun signInResident() = signIn()

    @Test
    fun notificationsOfTheUnitAreReadAndDeleted() {
        val notifications = core.notificationRepository
        val history = notifications.getNotificationHistory().await { it?.status == Status.SUCCESS }.data!!
        // History lists 181 to 183 in id order, and two of them are unread.
        assertEquals(listOf(181L, 182L, 183L), history.map { it.id })
        assertEquals(2, history.count { !it.read })
        assertEquals(true, notifications.markNotificationRead(181).await().data)
        assertTrue(record("cloud_notifications", 181)["read"].asBoolean)
        // A fresh count: an earlier one's download, answered before the change, could still overwrite the stored read flag
        notifications.getUnreadNotificationCount().await { it?.data == 1 }
        assertEquals(true, notifications.deleteNotification(183).await().data)
        // After 183 is deleted, 184 remains on the server, although the history above did not show
        // it.
        assertEquals(listOf(181L, 182L, 184L), records("cloud_notifications").map { it["id"].asLong })
    }

    @Test
    fun preferencesStartFromTheDefaultsAndAreSaved() {
        val notifications = core.notificationRepository
        awaitUnit()
        val defaults = notifications.getNotificationPreferences().await { it?.status == Status.SUCCESS }.data!!
        // With nothing saved yet, two defaults come back, both for resident 51.
        assertEquals(listOf(51L, 51L), defaults.map { it.residentId })
        notifications.updateNotificationPreferencesAsync(defaults.map { it.copy(email = true) })
        // updateNotificationPreferencesAsync gives nothing to await, so the test polls until both
        // records reach the server.
        eventually { records("cloud_notification_preferences").size == 2 }
        val saved = notifications.getNotificationPreferences().await { it?.status == Status.SUCCESS }.data!!
        // The saved preferences come back in this type order, with email now on for each.
        assertEquals(listOf(NotificationPreferenceType.DOOR_UNLOCKED, NotificationPreferenceType.LEAK_DETECTED), saved.map { it.notifyType })
        assertTrue(saved.all { it.email })
    }

    @Test
    fun pushRegistrationReplacesTheDevicesOldId() {
        val devices = core.mobileDevicesRepository
        assertEquals(true, devices.registerMobileDevice(app, "push-1").done().data)
        assertEquals(true, devices.registerMobileDevice(app, "push-2").done().data)
        val registered = records("cloud_mobile_devices").associate { it["mobileDeviceId"].asString to it["registered"].asBoolean }
        // The second push id does not remove the first; the first record stays but is marked
        // unregistered.
        assertEquals(mapOf("push-1" to false, "push-2" to true), registered)
        assertEquals("android", records("cloud_mobile_devices").last()["flavor"].asString)
    }

    @Test
    fun eventTypeCatalogue() {
        assertEquals(listOf("OnOff", "Level", "Temperature"), core.eventTypeRepository.getAllEventTypes().await { it?.status == Status.SUCCESS }.data!!.map { it.name })
    }

    @Test
    fun unitsWithoutDataRetentionGetTheFirstPeriod() {
        // Unit 31 has no retention record before the call below.
        assertFalse(records("cloud_unit_retention").any { it["unitId"].asLong == 31L })
        // A forced account download starts the retention check in the background, hence the
        // polling that follows.
        core.accountRepository.getMyAccount(true).done()
        eventually { records("cloud_unit_retention").any { it["unitId"].asLong == 31L } }
        // The new record takes period 211, leaving two retention records in all.
        assertEquals(211L, records("cloud_unit_retention").single { it["unitId"].asLong == 31L }["retentionPeriodId"].asLong)
        assertEquals(2, records("cloud_unit_retention").size)
    }
}

/*
 * Drives scenes, routines, triggers and queued edits through the SDK core's repositories, with the
 * resident signed in before each test. A new routine is built up on a PendingRoutine object, which
 * several set calls fill in before createRoutineForCurrentUnit sends it. Action edits and trigger
 * deletions are first saved to a local queue and reach the server only on a later submit or
 * create. Results are checked against deep copies of the server's JSON records.
 */
package com.sollarix.core

import com.google.gson.JsonObject
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.action.PendingRoutineAction
import com.sollarix.core.model.action.PendingSceneAction
import com.sollarix.core.model.routine.PendingRoutine
import com.sollarix.core.model.scene.PendingScene
import com.sollarix.core.model.trigger.PendingRoutineTrigger
import com.sollarix.core.model.trigger.PendingRoutineTriggerDeletion
import com.sollarix.core.model.trigger.RoutineTriggerType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** Jobs 10 to 13: scenes, routines with triggers, queued action edits, queued trigger deletions. */
class ScenesAndRoutinesTest : SdkTest() {

    @Before
    fun signInResident() = signIn()

    /**
     * The has and isJsonNull checks skip records that lack the field or hold null there, so asLong
     * is never called on a missing or null value.
     */
    private fun actionsOf(field: String, id: Long) = records("cloud_feature_actions").filter { it.has(field) && !it[field].isJsonNull && it[field].asLong == id }

    @Test
    fun scenesAreListedInOrderCreatedEditedSetAndDeleted() {
        val scenes = core.sceneRepository
        awaitUnit()
        // Scenes come 102 before 101, and only 101 is a favourite.
        assertEquals(listOf(102L, 101L), scenes.getScenesForCurrentUnit().await { it?.status == Status.SUCCESS }.data!!.map { it.id })
        assertEquals(listOf(101L), scenes.getFavoriteScenesForCurrentUnit().await { it?.status == Status.SUCCESS }.data!!.map { it.id })
        // The two nulls sit where the queued edits below pass a scene or routine id and an
        // existing action id; this scene has neither yet.
        val pending = PendingScene("Reading", actions = listOf(PendingSceneAction(75, null, null, 88, 1f)))
        assertEquals(true, scenes.createSceneForCurrentUnit(pending).await().data)
        // The server assigns the id, so the created scene is found by its name.
        val created = records("cloud_scenes").single { it["name"].asString == "Reading" }
        val id = created["id"].asLong
        // The PendingScene was built without a photo, yet the created record holds scene_photo_02.
        assertEquals("scene_photo_02", created["backgroundPhoto"].asString)
        assertEquals(listOf(88L), actionsOf("scene", id).map { it["feature"].asLong })
        // On success the rename returns the scene's id as its data.
        assertEquals(id, scenes.updateNameAndPhotoForScene(id, "Reading nook", "scene_photo_04").await().data)
        assertEquals("Reading nook", record("cloud_scenes", id)["name"].asString)
        assertTrue(scenes.setScene(id).await())
        // Setting the scene applies its single action, so feature 88 now reads 1 on the server.
        assertEquals(1f, record("cloud_features", 88)["value"].asFloat)
        assertTrue(scenes.toggleFavoriteScene(id).await())
        // sortedIds holds ids as JSON strings, which is why the array's text is searched for the
        // quoted id.
        assertTrue(records("cloud_assortments").single { it["entityType"].asString == "favorite_scene" }["sortedIds"].toString().contains("\"$id\""))
        assertTrue(scenes.deleteScene(id).await())
        // Deleting the scene removes its action records as well.
        assertTrue(records("cloud_scenes").none { it["id"].asLong == id } && actionsOf("scene", id).isEmpty())
    }

    @Test
    fun routinesAreListedInOrderToggledAndDeleted() {
        val routines = core.routineRepository
        awaitUnit()
        // The predicate waits for both routines to be listed, then expects the order 122, 121.
        assertEquals(listOf(122L, 121L), routines.getRoutinesForCurrentUnit().await { it?.status == Status.SUCCESS && it.data!!.size == 2 }.data!!.map { it.id })
        val routine = routines.getRoutine(122, true).await { it?.status == Status.SUCCESS }.data!!
        assertEquals(RoutineTriggerType.ROUTINE_TRIGGER_TYPE_DEVICE_CONTROLLED, routine.routine.routineTriggerType)
        assertEquals(102L, routine.routine.sceneActionId)
        // Passing false deactivates the routine; the data is true on success, and the server's
        // active flag becomes false.
        assertEquals(true, routines.toggleRoutine(121, false).await().data)
        assertFalse(record("cloud_routines", 121)["active"].asBoolean)
        assertTrue(routines.deleteRoutine(121).await())
        assertTrue(records("cloud_routines").none { it["id"].asLong == 121L })
    }

    @Test
    fun recentRoutinesOfTheLastThirtyDays() {
        // The server's collections are changed under its lock, the same lock record and records
        // read under.
        synchronized(server) {
            server.collection("cloud_recent_routines").add(JsonObject().apply {
                // The entry is stamped with the current time, formatted without a zone.
                addProperty("timestamp", java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(java.util.Date()))
                addProperty("routineId", 122)
                addProperty("unitId", 31)
            })
        }
        val recents = core.routineRepository.getRecentRoutinesForCurrentUnit().await { it?.status == Status.SUCCESS }.data!!
        // The entry stores only routine 122's id; the name comes from that routine.
        assertEquals(listOf("Welcome home"), recents.map { it.routineName })
    }

    @Test
    fun routineWithADeviceTriggerAndAnActionIsCreated() {
        val routines = core.routineRepository
        assertTrue(routines.getAvailableRoutineTriggerTypes().await().data!!.containsAll(listOf(
                RoutineTriggerType.ROUTINE_TRIGGER_TYPE_DEVICE_CONTROLLED, RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_MOTION_DETECTED,
                RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ARRIVING_HOME, RoutineTriggerType.ROUTINE_TRIGGER_TYPE_LEAVING_HOME)))
        val pending = PendingRoutine(name = "Lamp when the door opens")
        routines.setRoutineTriggerTypeForPendingRoutine(RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_MOTION_DETECTED, pending).await()
        // The trigger fires when feature 86 equals 1 (EQ); below, only its feature is checked, in
        // cloud_feature_triggers.
        routines.setDeviceTriggerForPendingRoutine(PendingRoutineTrigger(73, 61, null, 86, 1f, true, "EQ"), pending).await()
        // An 18:00:00 start and a seven-character day string, which the server stores unchanged as
        // daysOfWeek.
        routines.setTimeAndDayConditionsForPendingRoutine("18:00:00", null, false, "0000011", pending).await()
        // Actions are assigned to the field directly; no set call exists for them here.
        pending.actions = listOf(PendingRoutineAction(75, null, null, 88, 1f))
        assertEquals(true, routines.createRoutineForCurrentUnit(pending).await().data)
        val created = records("cloud_routines").single { it["name"].asString == "Lamp when the door opens" }
        val id = created["id"].asLong
        assertEquals("0000011", created["daysOfWeek"].asString)
        assertEquals(listOf(86L), records("cloud_feature_triggers").filter { it["routine"].asLong == id }.map { it["feature"].asLong })
        assertEquals(listOf(88L), actionsOf("routine", id).map { it["feature"].asLong })
        // Choosing a device trigger dropped the motion trigger chosen before it.
        assertTrue(records("cloud_feature_type_triggers").none { it["routine"].asLong == id })
    }

    @Test
    fun routineTriggerTypeIsReplacedOnTheServer() {
        core.routineRepository.getRoutine(122, true).await { it?.status == Status.SUCCESS }
        // Replacing the trigger type returns the routine id and, on the server, swaps the device
        // trigger for a motion feature-type trigger.
        assertEquals(122L, core.routineRepository.setRoutineTriggerTypeForRoutine(122, RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_MOTION_DETECTED).await().data)
        assertTrue(records("cloud_feature_triggers").none { it["routine"].asLong == 122L })
        assertEquals(listOf("motion"), records("cloud_feature_type_triggers").filter { it["routine"].asLong == 122L }.map { it["featureTypeCategory"].asString })
        // Reloads until the new trigger type is visible locally too, then expects exactly one
        // feature-type trigger.
        val reloaded = core.routineRepository.getRoutine(122, true).await { it?.data?.routine?.routineTriggerType == RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_MOTION_DETECTED }
        assertEquals(1, reloaded.data!!.featureTypeTriggers.size)
    }

    @Test
    fun queuedActionEditsAreSubmittedAndLeaveTheQueue() {
        val actions = core.actionRepository
        core.routineRepository.getRoutine(121, true).await { it?.status == Status.SUCCESS }
        // One edit targets existing action 113; the next adds an action with no id yet. Both stay
        // in the local queue until submit.
        actions.savePendingRoutineActions(listOf(PendingRoutineAction(75, 121, 113, 88, 0.5f)))
        actions.savePendingRoutineActions(listOf(PendingRoutineAction(71, 121, null, 81, 1f)))
        assertEquals(2, actions.getPendingRoutineActionsOnce().size)
        // Submitting sends routine 121's queue: action 113 becomes 0.5, and a new action for
        // feature 81 is added after it.
        assertTrue(actions.submitPendingRoutineActionsForRoutine(121).await())
        assertEquals(0.5f, record("cloud_feature_actions", 113)["value"].asFloat)
        assertEquals(listOf(88L, 81L), actionsOf("routine", 121).map { it["feature"].asLong })
        // A successful submit empties the queue; await waits for the LiveData to show the empty
        // list.
        assertTrue(actions.getPendingRoutineActions().await { it?.isEmpty() == true }.isEmpty())
        // A queued deletion removes the device's actions from the routine on the next submit.
        actions.removeActionForDeviceInRoutine(113, 75, 121)
        assertTrue(actions.submitPendingRoutineActionsForRoutine(121).await())
        assertEquals(listOf(81L), actionsOf("routine", 121).map { it["feature"].asLong })
    }

    @Test
    fun queuedSceneActionEditIsSubmitted() {
        val actions = core.actionRepository
        core.sceneRepository.getScene(101, true).await { it?.status == Status.SUCCESS }
        // No action id is given, yet after the submit action record 111 holds 0.7.
        actions.savePendingSceneActions(listOf(PendingSceneAction(71, 101, null, 82, 0.7f)))
        assertTrue(actions.submitPendingSceneActionsForScene(101).await())
        assertEquals(0.7f, record("cloud_feature_actions", 111)["value"].asFloat)
        assertTrue(actions.getPendingSceneActions().await { it?.isEmpty() == true }.isEmpty())
    }

    @Test
    fun queuedTriggerDeletionsLastUntilTheTriggersAreReplaced() {
        val triggers = core.triggerRepository
        assertFalse(triggers.hasPendingRoutineTriggerDeletions())
        // Queues a deletion for device 73 in routine 122.
        triggers.savePendingRoutineTriggerDeletions(listOf(PendingRoutineTriggerDeletion(73, 122)))
        assertTrue(triggers.hasPendingRoutineTriggerDeletions())
        val pending = PendingRoutine(name = "Door chime")
        core.routineRepository.setDeviceTriggerForPendingRoutine(PendingRoutineTrigger(73, 61, null, 86, 1f, true, "EQ"), pending).await()
        assertEquals(true, core.routineRepository.createRoutineForCurrentUnit(pending).await().data)
        // Creating an unrelated routine still empties the queued deletions.
        assertTrue(triggers.pendingRoutineTriggerDeletions.await { it?.isEmpty() == true }.isEmpty())
        triggers.savePendingRoutineTriggerDeletions(listOf(PendingRoutineTriggerDeletion(73, 122)))
        // The queue is emptied without anything being sent.
        triggers.clearPendingRoutineTriggerDeletions()
        assertFalse(triggers.hasPendingRoutineTriggerDeletions())
    }
}

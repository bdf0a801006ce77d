/*
 * Keeps in-memory queues of routine and scene actions that are waiting to be added, changed or
 * removed, and later pushes them to the server. The save, remove and clear methods edit four
 * LiveData lists by replacing the whole value, so observers see each change. The Once getters
 * return a snapshot of a list, or an empty list if nothing was set yet. The create and submit
 * methods run on the computation executor and make blocking Retrofit calls one at a time. They
 * copy successful changes into the local DAOs, drop sent items from the queues with postValue, and
 * report the outcome through a new LiveData<Boolean> that receives exactly one value.
 */
package com.sollarix.core.repository.action

import timber.log.Timber
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sollarix.core.access.FeatureActionApi
import com.sollarix.core.access.UnitApi
import com.sollarix.core.executor.AppExecutors2
import com.sollarix.core.model.action.PendingRoutineAction
import com.sollarix.core.model.action.PendingRoutineActionDeletion
import com.sollarix.core.model.action.PendingSceneAction
import com.sollarix.core.model.action.PendingSceneActionDeletion
import com.sollarix.core.model.action.RoutineAction
import com.sollarix.core.model.action.SceneAction
import com.sollarix.core.repository.routine.RoutineDao
import com.sollarix.core.service.request.CreateActionBody
import com.sollarix.core.service.request.RoutineBody
import com.sollarix.core.service.request.UpdateActionBody
import com.sollarix.core.service.response.ActionResponse
import com.sollarix.core.service.response.RoutineResponse
import retrofit2.Response

/**
 * The DAOs hold the local copy of routines and of routine and scene actions. The submit methods
 * read the DAOs to choose between update and create, and write to them only after the server
 * accepts a change.
 */
class ActionRepositoryImpl(
        private val routineActionDao: RoutineActionDao,
        private val routineDao: RoutineDao,
        private val sceneActionDao: SceneActionDao,
        private val actionService: FeatureActionApi,
        private val unitService: UnitApi,
        private val executorProvider: AppExecutors2
) : ActionRepository {

    /**
     * Queued routine action additions or edits, one per featureId while they are added through
     * savePendingRoutineActions. The value is null until first set, and every reader treats null
     * as an empty list.
     */
    private val pendingRoutineActions: MutableLiveData<List<PendingRoutineAction>> =
            MutableLiveData()
    /**
     * Queued routine action removals, unique by the pair of actionId and deviceId.
     * submitPendingRoutineActionsForRoutine reads this list.
     */
    private val pendingRoutineActionDeletions: MutableLiveData<List<PendingRoutineActionDeletion>> =
            MutableLiveData()
    /**
     * Scene counterparts of the two routine queues above, used in the same way by the scene
     * methods.
     */
    private val pendingSceneActions: MutableLiveData<List<PendingSceneAction>> = MutableLiveData()
    private val pendingSceneActionDeletions: MutableLiveData<List<PendingSceneActionDeletion>> =
            MutableLiveData()

    /**
     * Uses setValue, which LiveData allows only on the main thread. Afterwards observers see empty
     * lists rather than null.
     */
    override fun clearPendingRoutineActionsAndDeletions() {
        pendingRoutineActions.value = emptyList()
        pendingRoutineActionDeletions.value = emptyList()
    }

    override fun clearPendingSceneActionsAndDeletions() {
        pendingSceneActions.value = emptyList()
        pendingSceneActionDeletions.value = emptyList()
    }

    override fun createPendingRoutineActionsForRoutine(
            routineId: Long,
            pendingRoutineActionList: List<PendingRoutineAction>
    ): LiveData<Boolean> {
        // A new LiveData is made for each call, and the caller must observe it to learn the
        // outcome. The value arrives only after every request in the list has finished.
        val result = MutableLiveData<Boolean>()
        // The Retrofit execute() calls block, so the whole loop runs on the computation executor
        // instead of the caller's thread.
        executorProvider.computation().execute {
            // Once error is true it is never reset, so a single failure makes the whole call
            // report false.
            var error = false
            // Create a routine action for each pending action, but do not return until all pending actions are posted
            for (pendingRoutineAction in pendingRoutineActionList) {
                var response: Response<ActionResponse>? = null
                try {
                    response = actionService.createFeatureAction(
                            CreateActionBody(
                                    routine = routineId,
                                    feature = pendingRoutineAction.featureId,
                                    value = pendingRoutineAction.value
                            )
                    ).execute()
                } catch (e: Exception) {
                    // Here response stays null, and because error is now true the null response is
                    // never dereferenced below.
                    error = true
                    Timber.e("Error creating routine action: $pendingRoutineAction")
                }
                if (!error) {
                    // After the first failure, later responses are not inspected, but their
                    // requests are still sent. An empty input list sends nothing and posts true.
                    error = !response!!.isSuccessful
                }
            }
            // Posts true only when every request ran without an exception and returned a 2xx
            // status.
            result.postValue(!error)
        }
        return result
    }

    override fun createPendingSceneActionsForScene(
            sceneId: Long,
            pendingSceneActionList: List<PendingSceneAction>
    ): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        // Works the same way as the routine version, except that each body carries scene instead
        // of routine.
        executorProvider.computation().execute {
            var error = false
            // Create a scene action for each pending action, but do not return until all pending actions are posted
            for (pendingSceneAction in pendingSceneActionList) {
                var response: Response<ActionResponse>? = null
                try {
                    response = actionService.createFeatureAction(
                            CreateActionBody(
                                    scene = sceneId,
                                    feature = pendingSceneAction.featureId,
                                    value = pendingSceneAction.value
                            )
                    ).execute()
                } catch (e: Exception) {
                    error = true
                    Timber.e("Error creating scene action: $pendingSceneAction")
                }
                if (!error) {
                    error = !response!!.isSuccessful
                }
            }
            result.postValue(!error)
        }
        return result
    }

    override fun getPendingRoutineActionDeletions(): LiveData<List<PendingRoutineActionDeletion>> =
            pendingRoutineActionDeletions

    /**
     * Returns the current list without observing it. Callers get later changes only through
     * getPendingRoutineActionDeletions.
     */
    override fun getPendingRoutineActionDeletionsOnce(): List<PendingRoutineActionDeletion> =
            pendingRoutineActionDeletions.value ?: emptyList()

    override fun getPendingRoutineActions(): LiveData<List<PendingRoutineAction>>
            = pendingRoutineActions

    override fun getPendingRoutineActionsOnce(): List<PendingRoutineAction>
            = pendingRoutineActions.value ?: emptyList()

    override fun getPendingSceneActionDeletions(): LiveData<List<PendingSceneActionDeletion>> =
            pendingSceneActionDeletions

    override fun getPendingSceneActionDeletionsOnce(): List<PendingSceneActionDeletion> =
            pendingSceneActionDeletions.value ?: emptyList()

    override fun getPendingSceneActions(): LiveData<List<PendingSceneAction>> = pendingSceneActions

    override fun getPendingSceneActionsOnce(): List<PendingSceneAction> =
            pendingSceneActions.value ?: emptyList()

    override fun removeActionForDeviceInRoutine(
            actionId: Long,
            deviceId: Long,
            routineId: Long
    ) {
        // Queue the action for deletion unless it is already in the pending removal list
        val currRemovals = pendingRoutineActionDeletions.value ?: emptyList()
        // The duplicate check uses only actionId and deviceId. For example, with (5, 9, routine 1)
        // already queued, a call with (5, 9, routine 2) adds nothing.
        if (currRemovals.none { it.actionId == actionId && it.deviceId == deviceId }) {
            val mutableRemovals = currRemovals.toMutableList()
            mutableRemovals.add(PendingRoutineActionDeletion(actionId, deviceId, routineId))

            // Assigns a new list object instead of mutating the old one, so observers are notified
            // and earlier snapshots stay unchanged.
            pendingRoutineActionDeletions.value = mutableRemovals
        }
    }

    override fun removeActionsForDeviceInScene(
            actionId: Long,
            deviceId: Long,
            sceneId: Long
    ) {
        // Queue the action for deletion unless it is already in the pending removal list
        val currRemovals = pendingSceneActionDeletions.value ?: emptyList()
        if (currRemovals.none { it.actionId == actionId && it.deviceId == deviceId }) {
            val mutableRemovals = currRemovals.toMutableList()
            mutableRemovals.add(PendingSceneActionDeletion(actionId, deviceId, sceneId))

            pendingSceneActionDeletions.value = mutableRemovals
        }
    }

    override fun removePendingActionsForDeviceInRoutine(deviceId: Long, routineId: Long) {
        // Remove pending routine actions for deviceId
        val pendingActions = pendingRoutineActions.value ?: emptyList()
        // Drops every queued action for this device, whichever feature it targets.
        pendingRoutineActions.value = pendingActions.filter { it.deviceId != deviceId }
    }

    override fun removePendingActionsForDeviceInScene(deviceId: Long, sceneId: Long) {
        // Remove pending scene actions for deviceId
        val pendingActions = pendingSceneActions.value ?: emptyList()
        pendingSceneActions.value = pendingActions.filter { it.deviceId != deviceId }
    }

    override fun savePendingRoutineActions(
            pendingRoutineActionList: List<PendingRoutineAction>
    ) {
        val currentPendingActions = pendingRoutineActions.value ?: emptyList()
        val newPendingActions = currentPendingActions.toMutableList()
        for (pendingRoutineAction in pendingRoutineActionList) {
            // Replaces by featureId or appends. For example, queued [A(f1), B(f2)] merged with
            // [C(f2), D(f3)] gives [A, C, D], with C in B's place. If the input repeats a
            // featureId, the later item wins.
            val index = newPendingActions.indexOfFirst { it.featureId == pendingRoutineAction.featureId }
            if (index != -1) {
                newPendingActions[index] = pendingRoutineAction
            } else {
                newPendingActions.add(pendingRoutineAction)
            }
        }

        pendingRoutineActions.value = newPendingActions
    }

    override fun savePendingSceneActions(pendingSceneActionList: List<PendingSceneAction>) {
        val currentPendingActions = pendingSceneActions.value ?: emptyList()
        val newPendingActions = currentPendingActions.toMutableList()
        for (pendingAction in pendingSceneActionList) {
            val index = newPendingActions.indexOfFirst { it.featureId == pendingAction.featureId }
            if (index != -1) {
                newPendingActions[index] = pendingAction
            } else {
                newPendingActions.add(pendingAction)
            }
        }

        pendingSceneActions.value = newPendingActions
    }

    override fun submitPendingRoutineActionsForRoutine(
            routineId: Long
    ): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        // Removals are sent first, then additions and updates. Any failed removal stops the method
        // before additions and updates are sent.
        executorProvider.computation().execute {
            var error = false
            // Delete all pending routine action removals to this routine
            val removals = pendingRoutineActionDeletions.value ?: emptyList()
            val remainingRemovals = removals.toMutableList()
            // Only this routine's removals are sent. Entries for other routines remain in
            // remainingRemovals and are posted back with it.
            removalLoop@ for (pendingRoutineActionDeletion in removals.filter { it.routineId == routineId }) {
                val deviceId = pendingRoutineActionDeletion.deviceId
                // When the DAO returns null, no request is made, and the removal is still dequeued
                // below unless an earlier failure set error.
                val actionsForDevice =
                        routineActionDao.findByDeviceAndRoutine(deviceId, routineId)
                if (actionsForDevice != null) {
                    for (routineAction in actionsForDevice) {
                        var response: Response<Unit>? = null
                        try {
                            // Sends a server delete for every local action of this device in the
                            // routine, not just the one whose actionId was queued.
                            response = actionService.deleteFeatureAction(routineAction.id).execute()
                        } catch (e: Exception) {
                            error = true
                            Timber.e(e, "Error deleting routine action: ")
                            // Keep this removal pending and move on to the next one
                            continue@removalLoop
                        }
                        if (!error) {
                            // A non-2xx reply does not stop the inner loop, so the device's
                            // remaining actions are still sent for deletion.
                            error = !response!!.isSuccessful
                        }

                        // A local row is deleted only when the server confirmed its deletion. Rows
                        // whose delete failed stay in the DAO.
                        if (response!!.isSuccessful) {
                            routineActionDao.deleteById(routineAction.id)
                        }
                    }
                }

                // Because error never resets, after the first failure every later removal also
                // stays queued, even one whose deletes all succeeded.
                if (!error) {
                    remainingRemovals.remove(pendingRoutineActionDeletion)
                    // Uses postValue because this is a background thread, and the list still
                    // contains the other routines' removals.
                    pendingRoutineActionDeletions.postValue(remainingRemovals.toList())
                }
            }

            if (error) {
                Timber.e("Error deleting actions, please try again.")
                result.postValue(!error)
                return@execute
            }

            // Post all pending routine actions to this routine
            val pendingActions = pendingRoutineActions.value ?: emptyList()
            val remainingActions = pendingActions.toMutableList()

            val routineWithTriggersAndActions =
                    routineDao.getRoutineWithTriggersAndActionsSync(routineId)
            val routine = routineWithTriggersAndActions?.routine

            // If there are pending actions and the routine has a scene action, update the routine
            // on the server and remove the cached routine
            if (pendingActions.isNotEmpty() && routine != null && routine.sceneActionId != null) {
                val response: Response<RoutineResponse>
                try {
                    // Sends an empty scene list for this routine. Both an exception and a non-2xx
                    // reply end the submit with false before any pending action is sent.
                    response = unitService.updateRoutineAsync(
                        routineId,
                        RoutineBody(scenes = emptyList())
                    ).execute()
                } catch (e: Exception) {
                    Timber.e("Error deleting scene action, please try again.")
                    result.postValue(false)
                    return@execute
                }
                if (!response.isSuccessful) {
                    Timber.e("Error deleting scene action, please try again.")
                    result.postValue(false)
                    return@execute
                } else {
                    // The cached routine row is deleted only after the server accepted the update.
                    routineDao.deleteById(routineId)
                }
            }

            for (pendingAction in pendingActions) {
                val actionsForDevice = routineActionDao.findByDeviceAndRoutine(
                        pendingAction.deviceId,
                        routineId
                )
                var response: Response<ActionResponse>? = null
                // Update or Create a routine action for each pending action, but do not return until
                // all pending actions are executed
                val actionId = pendingAction.actionId
                try {
                    // An update is sent only if the pending item has an actionId and that id is
                    // still among this device's local actions for the routine. Otherwise a new
                    // action is created. For example, actionId 12 with local ids 10 and 11 leads
                    // to a create.
                    response =
                            if (actionId != null
                                    && actionsForDevice != null && actionsForDevice.any { it.id == actionId }) {
                                actionService.updateFeatureAction(
                                        actionId, UpdateActionBody(pendingAction.value)
                                ).execute()
                            } else {
                                actionService.createFeatureAction(
                                        CreateActionBody(
                                                routine = routineId,
                                                feature = pendingAction.featureId,
                                                value = pendingAction.value
                                        )
                                ).execute()
                            }
                } catch (e: Exception) {
                    error = true
                    Timber.e(e, "Error creating/updating routine action: ")
                    // The item stays queued. Reaching the next lines means execute() returned, so
                    // response is not null there.
                    continue
                }

                // A successful reply can still have a null body. In that case nothing is dequeued
                // or stored, although error stays false.
                val actionResponse: ActionResponse? = response!!.body()
                if (!error) {
                    error = !response.isSuccessful
                }
                if (response.isSuccessful && actionResponse != null) {
                    if (actionResponse.feature != null) {
                        // Dequeues every pending item with the feature the server returned, not
                        // only the item just sent.
                        remainingActions.removeAll { it.featureId == actionResponse.feature }
                        pendingRoutineActions.postValue(remainingActions.toList())
                        // Stores the server's copy of the action, so a later submit can find it in
                        // the DAO and choose an update.
                        routineActionDao.upsert(RoutineAction(actionResponse))
                    }
                }
            }
            // Posts true only if every create or update succeeded. Failed items stay in the queue
            // for another submit.
            result.postValue(!error)
        }
        return result
    }

    override fun submitPendingSceneActionsForScene(
            sceneId: Long
    ): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        // Follows the same two phases as the routine submit, without the step that updates the
        // routine's scene list.
        executorProvider.computation().execute {
            var error = false
            // Delete all pending scene action removals to this scene
            val removals = pendingSceneActionDeletions.value ?: emptyList()
            val remainingRemovals = removals.toMutableList()
            // Only this scene's removals are sent. An exception leaves the removal queued, and the
            // later flag check keeps every following removal queued as well.
            removalLoop@ for (pendingSceneActionDeletion in removals.filter { it.sceneId == sceneId }) {
                val deviceId = pendingSceneActionDeletion.deviceId
                val actionsForDevice =
                        sceneActionDao.findByDeviceAndScene(deviceId, sceneId)
                if (actionsForDevice != null) {
                    for (sceneAction in actionsForDevice) {
                        var response: Response<Unit>? = null
                        try {
                            response = actionService.deleteFeatureAction(sceneAction.id).execute()
                        } catch (e: Exception) {
                            error = true
                            Timber.e("Error deleting scene action: ")
                            // Keep this removal pending and move on to the next one
                            continue@removalLoop
                        }
                        if (!error) {
                            error = !response!!.isSuccessful
                        }

                        if (response!!.isSuccessful) {
                            sceneActionDao.deleteById(sceneAction.id)
                        }
                    }
                }

                if (!error) {
                    remainingRemovals.remove(pendingSceneActionDeletion)
                    // Posts the shrinking list after each completed removal, so observers can see
                    // progress before the method ends.
                    pendingSceneActionDeletions.postValue(remainingRemovals.toList())
                }
            }

            // Stops before any addition or update is sent if a removal failed.
            if (error) {
                Timber.e("Error deleting scene actions, please try again.")
                result.postValue(!error)
                return@execute
            }

            // Post all pending scene actions to this scene
            val pendingActions = pendingSceneActions.value ?: emptyList()
            val remainingActions = pendingActions.toMutableList()
            for (pendingAction in pendingActions) {
                val actionsForDevice = sceneActionDao.findByDeviceAndScene(
                        pendingAction.deviceId,
                        sceneId
                )
                var response: Response<ActionResponse>? = null
                // Update or Create a scene action for each pending action, but do not return until
                // all pending actions are executed
                try {
                    // An existing scene action is matched by featureId rather than by the queued
                    // actionId. If the device has no local actions, or none has that feature, both
                    // branches give null and the create request after the elvis is sent.
                    response = (if (actionsForDevice != null) {
                        val actionToSet =
                                actionsForDevice.find { it.feature == pendingAction.featureId }
                        if (actionToSet != null) {
                            actionService.updateFeatureAction(
                                actionToSet.id, UpdateActionBody(pendingAction.value)
                            ).execute()
                        } else {
                            null
                        }
                    } else {
                        null
                    }) ?: actionService.createFeatureAction(
                        CreateActionBody(
                            scene = sceneId,
                            feature = pendingAction.featureId,
                            value = pendingAction.value
                        )
                    ).execute()
                } catch (e: Exception) {
                    error = true
                    Timber.e(e, "Error creating/updating scene action: ")
                    continue
                }

                // Because of the continue above, response is set here. A null body skips the
                // dequeue and the DAO write.
                val actionResponse: ActionResponse? = response!!.body()
                if (!error) {
                    error = !response.isSuccessful
                }
                if (response.isSuccessful && actionResponse != null) {
                    if (actionResponse.feature != null) {
                        // Dequeues all pending scene items for the returned feature and publishes
                        // the shorter queue from this background thread.
                        remainingActions.removeAll { it.featureId == actionResponse.feature }
                        pendingSceneActions.postValue(remainingActions.toList())
                        // Saves the server's version locally, so the next submit updates this
                        // action instead of creating another one.
                        sceneActionDao.upsert(SceneAction(actionResponse))
                    }
                }
            }
            // Posts true only if every create or update succeeded. Failed items stay queued for
            // another submit.
            result.postValue(!error)
        }
        return result
    }
}

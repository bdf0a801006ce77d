/*
 * Brings a stored scene in line with the edited SollarixScene. For each accessory that has device
 * features, it maps the accessory to pending actions and compares them against the stored actions.
 * Changed or new actions are queued, and stored actions that nothing matches are deleted. Actions
 * are submitted only when something changed, and the name is updated only when it differs. The two
 * results are combined into one LiveData pair.
 */
package com.welravia.mainapp.sollarix.model

import androidx.lifecycle.LiveData
import com.welravia.mainapp.core.utils.combineLatestLiveData
import com.welravia.mainapp.core.utils.getSollarixCore
import com.welravia.mainapp.core.utils.letIfNotEmpty
import com.welravia.mainapp.core.utils.liveDataOf
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.action.PendingSceneAction
import com.sollarix.core.model.scene.SceneWithActions

class SceneUpdateFunction(private val scene: SollarixScene) :
    (Resource<SceneWithActions>) -> LiveData<Pair<Boolean, Resource<Long>>> {

    override fun invoke(resource: Resource<SceneWithActions>): LiveData<Pair<Boolean, Resource<Long>>> {
        val mutableActions = resource.data?.actions?.toMutableList()
        val newPendingActions = mutableListOf<PendingSceneAction>()
        for (accessory in scene.accessories) {
            // An accessory with no entry in devicesWithFeatures produces null here and contributes
            // no actions.
            SollarixRepository.devicesWithFeatures[accessory.id]?.let {
                SollarixMapper.sceneActionMapper.toPendingActions(
                    accessory,
                    it,
                    scene.id,
                    mutableActions ?: listOf()
                )
            }?.forEach { newAction ->
                newAction.actionId?.toLong()?.let { actionId ->
                    val action = mutableActions?.firstOrNull { it.id == actionId }
                    // An action is queued only when no stored action has its id, or when the value
                    // differs. For example, stored 50 and new 50 queues nothing.
                    if (action == null || action.value != newAction.value) {
                        newPendingActions.add(newAction)
                    }
                    // Matched actions are taken out so only the stale ones remain
                    mutableActions?.remove(action)
                    // This makes the let block non-null, so the elvis branch runs only for a null
                    // actionId and not when the remove call yields null.
                    Unit
                } ?: newPendingActions.add(newAction)
            }
        }
        // Anything that's left in remaining needs to be deleted
        mutableActions?.letIfNotEmpty {
            it.forEach { action ->
                val deviceId = action.device ?: -1
                getSollarixCore().actionRepository.removeActionsForDeviceInScene(
                    action.id,
                    deviceId,
                    scene.id
                )
                // Pending actions for the same device and scene are cleared alongside the stored
                // action.
                getSollarixCore().actionRepository.removePendingActionsForDeviceInScene(
                    deviceId,
                    scene.id
                )
            }
        }
        // The queued pending actions are handed to SavePendingSceneActions only when there is at
        // least one.
        newPendingActions.letIfNotEmpty(SavePendingSceneActions)

        val actionUpdates =
            if (newPendingActions.isEmpty() && (mutableActions == null || mutableActions.isEmpty()))
                // With nothing queued and nothing left to delete, success is reported at once
                // without a submit call.
                liveDataOf(true)
            else
                getSollarixCore().actionRepository.submitPendingSceneActionsForScene(scene.id)

        val nameUpdate = if (resource.data?.scene?.name != scene.name) {
            getSollarixCore().sceneRepository.updateNameAndPhotoForScene(scene.id, scene.name, null)
        } else {
            // An unchanged name yields an immediate SUCCESS with data -1, so the combined result
            // can still emit.
            liveDataOf(Resource(Status.SUCCESS, -1L, null, null))
        }
        // The action result becomes first and the name result becomes second, which is the shape
        // SceneUpdateResultMapper reads.
        return combineLatestLiveData(
            actionUpdates, nameUpdate
        )
    }
}

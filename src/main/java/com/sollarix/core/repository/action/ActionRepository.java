/*
 * Handles routine edits and scene edits through two parallel sets of methods over pending actions
 * and pending deletions. Each pending list can be observed as LiveData or read once,
 * synchronously, through the matching Once method. Pending items are created or saved, pruned per
 * device and routine or scene, and then sent with the submit methods, whose LiveData carries a
 * Boolean. The clear methods drop both the actions and the deletions of one kind.
 */
package com.sollarix.core.repository.action;

import androidx.lifecycle.LiveData;
import com.sollarix.core.model.action.PendingRoutineAction;
import com.sollarix.core.model.action.PendingRoutineActionDeletion;
import com.sollarix.core.model.action.PendingSceneAction;
import com.sollarix.core.model.action.PendingSceneActionDeletion;
import java.util.List;

/**
 * Routine and scene action edits, queued in memory until they are submitted.
 */
public interface ActionRepository {
    void clearPendingRoutineActionsAndDeletions();

    void clearPendingSceneActionsAndDeletions();

    LiveData<Boolean> createPendingRoutineActionsForRoutine(long routineId, List<PendingRoutineAction> pendingRoutineActionList);

    LiveData<Boolean> createPendingSceneActionsForScene(long sceneId, List<PendingSceneAction> pendingSceneActionList);

    LiveData<List<PendingRoutineActionDeletion>> getPendingRoutineActionDeletions();

    List<PendingRoutineActionDeletion> getPendingRoutineActionDeletionsOnce();

    LiveData<List<PendingRoutineAction>> getPendingRoutineActions();

    List<PendingRoutineAction> getPendingRoutineActionsOnce();

    LiveData<List<PendingSceneActionDeletion>> getPendingSceneActionDeletions();

    List<PendingSceneActionDeletion> getPendingSceneActionDeletionsOnce();

    LiveData<List<PendingSceneAction>> getPendingSceneActions();

    List<PendingSceneAction> getPendingSceneActionsOnce();

    /**
     * Unlike the removePending methods below, these two also take the id of an action, besides the
     * device and its routine or scene.
     */
    void removeActionForDeviceInRoutine(long actionId, long deviceId, long routineId);

    void removeActionsForDeviceInScene(long actionId, long deviceId, long sceneId);

    void removePendingActionsForDeviceInRoutine(long deviceId, long routineId);

    void removePendingActionsForDeviceInScene(long deviceId, long sceneId);

    void savePendingRoutineActions(List<PendingRoutineAction> pendingRoutineActionList);

    void savePendingSceneActions(List<PendingSceneAction> pendingSceneActionList);

    LiveData<Boolean> submitPendingRoutineActionsForRoutine(long routineId);

    LiveData<Boolean> submitPendingSceneActionsForScene(long sceneId);
}

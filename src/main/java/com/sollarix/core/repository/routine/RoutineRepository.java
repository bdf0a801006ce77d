/*
 * Declares reads and edits of the current unit's routines, in two groups. Methods ending in
 * ForPendingRoutine take a draft and answer with a PendingRoutine. Their ForRoutine counterparts
 * take a saved routine's id and answer with a Long. The draft itself is kept through
 * saveRoutineBeingCreatedTemporarily, read through getRoutineBeingCreated and discarded with
 * deleteRoutineBeingCreated. Three preview calls cover a draft, a saved routine, and a saved
 * routine with pending action additions and deletions.
 */
package com.sollarix.core.repository.routine;

import androidx.lifecycle.LiveData;
import com.sollarix.core.livedata.api.Resource;
import com.sollarix.core.model.action.PendingRoutineAction;
import com.sollarix.core.model.action.PendingRoutineActionDeletion;
import com.sollarix.core.model.routine.PendingRoutine;
import com.sollarix.core.model.routine.RecentRoutine;
import com.sollarix.core.model.routine.Routine;
import com.sollarix.core.model.routine.RoutineWithTriggersAndActions;
import com.sollarix.core.model.trigger.PendingRoutineTrigger;
import com.sollarix.core.model.trigger.RoutineTriggerType;
import java.util.List;

/**
 * Routines of the current unit: their triggers, actions and drafts.
 */
public interface RoutineRepository {
    LiveData<Resource<List<RecentRoutine>>> getRecentRoutinesForCurrentUnit();

    LiveData<Resource<List<Routine>>> getRoutinesForCurrentUnit();

    /**
     * Bare LiveData with no Resource wrapper, unlike the server-backed reads.
     */
    LiveData<PendingRoutine> getRoutineBeingCreated();

    LiveData<Resource<Boolean>> sendNotificationAsRoutineAction(long routineId, boolean sendPush, boolean sendEmail);

    LiveData<Resource<Boolean>> setSceneAsRoutineAction(long routineId, long sceneActionId);

    LiveData<Resource<Boolean>> toggleRoutine(long routineId, boolean active);

    LiveData<Resource<RoutineWithTriggersAndActions>> getRoutine(long routineId, boolean forceRefresh);

    /**
     * Callers should take the PendingRoutine delivered by the LiveData as the draft to continue
     * with.
     */
    LiveData<Resource<PendingRoutine>> setRoutineTriggerTypeForPendingRoutine(RoutineTriggerType routineTriggerType, PendingRoutine pendingRoutine);

    LiveData<Resource<PendingRoutine>> setDeviceTriggerForPendingRoutine(PendingRoutineTrigger pendingRoutineTrigger, PendingRoutine pendingRoutine);

    /**
     * Same trigger as the pending form above, but applied to a saved routine by id; the answer is
     * a Long, not a draft.
     */
    LiveData<Resource<Long>> setDeviceTriggerForRoutine(long routineId, PendingRoutineTrigger pendingRoutineTrigger);

    LiveData<Resource<List<RoutineTriggerType>>> getAvailableRoutineTriggerTypes();

    LiveData<Resource<Boolean>> createRoutineForCurrentUnit(PendingRoutine pendingRoutine);

    LiveData<Resource<Long>> setRoutineTriggerTypeForRoutine(long routineId, RoutineTriggerType routineTriggerType);

    /**
     * Times and days are passed as Strings, and endTimePlusDay is a separate flag beside them.
     */
    LiveData<Resource<PendingRoutine>> setTimeAndDayConditionsForPendingRoutine(String startTime, String endTime, boolean endTimePlusDay, String daysOfWeek, PendingRoutine pendingRoutine);

    LiveData<Resource<PendingRoutine>> setTimeOfDayTriggersForPendingRoutine(String time, String daysOfWeek, PendingRoutine pendingRoutine);

    void saveRoutineBeingCreatedTemporarily(PendingRoutine pendingRoutine);

    LiveData<Resource<Boolean>> previewPendingRoutine(PendingRoutine pendingRoutine);

    LiveData<Resource<Boolean>> previewRoutine(long routineId);

    /**
     * Previews a saved routine with unsaved action additions and deletions applied, passed as two
     * separate lists.
     */
    LiveData<Resource<Boolean>> previewRoutineWithPendingRoutineActionsAndDeletions(long routineId, List<PendingRoutineAction> pendingRoutineActions, List<PendingRoutineActionDeletion> pendingRoutineActionDeletions);

    LiveData<Resource<Long>> updateTimeOfDayForRoutine(long routineId, String daysOfWeek, boolean sendPushNotification, String startTime, String endTime);

    LiveData<Resource<Long>> updateNameAndDescriptionForRoutine(long routineId, String name, String description);

    /**
     * Returns a bare Boolean, without the Resource wrapper the other writes use.
     */
    LiveData<Boolean> deleteRoutine(long routineId);

    void deleteRoutineBeingCreated();
}

/*
 * Runs after a new routine's triggers are created. If they were not, it writes an error with false
 * as data to liveData and returns it. If they were, it switches to the repository's
 * replaceFeatureTypeTriggers LiveData for the routine id and list, then chains into
 * FeatureTypeTriggersCreatedMapper, which reads this mapper's public fields to go on to action
 * creation.
 */
package com.sollarix.core.repository.routine

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.routine.PendingRoutine
import com.sollarix.core.model.trigger.PendingFeatureTypeTrigger

internal class TriggersCreatedMapper(
    val repository: RoutineRepositoryImpl,
    val liveData: MediatorLiveData<Resource<Boolean>>,
    val routineId: Long,
    val featureTypeTriggers: List<PendingFeatureTypeTrigger>,
    val routine: PendingRoutine
) : Function<Boolean, LiveData<Resource<Boolean>>> {
    override fun apply(triggersCreated: Boolean): LiveData<Resource<Boolean>> {
        return if (!triggersCreated) {
            liveData.setValue(
                Resource.error(
                    "Error creating triggers for new routine",
                    false, SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
            )
            liveData
        } else {
            // The chained mapper receives this instance, so both steps report on one liveData and
            // use the same routine id and routine.
            Transformations.switchMap(
                repository.replaceFeatureTypeTriggers(
                    routineId,
                    featureTypeTriggers
                ),
                FeatureTypeTriggersCreatedMapper(this)
            )
        }
    }
}

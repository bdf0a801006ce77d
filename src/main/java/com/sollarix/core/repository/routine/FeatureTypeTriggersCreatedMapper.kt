/*
 * Second step of the new-routine chain, taking its liveData, repository, routine id and routine
 * from TriggersCreatedMapper. If the feature-type triggers were not created, it writes an error
 * with false as data to the parent's liveData and returns it. Otherwise it switches to the
 * repository's action-creation LiveData for the same routine.
 */
package com.sollarix.core.repository.routine

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource

internal class FeatureTypeTriggersCreatedMapper(
    private val parent: TriggersCreatedMapper
) : Function<Boolean, LiveData<Resource<Boolean>>> {
    override fun apply(triggersCreated: Boolean): LiveData<Resource<Boolean>> {
        return if (!triggersCreated) {
            parent.liveData.setValue(
                Resource.error(
                    "Error creating feature type triggers for new routine",
                    false, SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
            )
            parent.liveData
        } else {
            parent.repository.createPendingRoutineActions(
                parent.routineId,
                parent.routine
            )
        }
    }
}

/*
 * Entry switchMap step for changing a routine's active and notify flags. It takes the loaded
 * routine with its triggers and actions, deletes any actions first through RoutineIdMapper, and
 * then sets the flags. A routine with no actions goes straight to setRoutineFlags. Only the first
 * successful emission starts this chain, and errors are written to liveData with false as data.
 */
package com.sollarix.core.repository.routine

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.routine.RoutineWithTriggersAndActions
import kotlin.jvm.internal.Ref

internal class RoutineWithTriggersMapper(
    val repository: RoutineRepositoryImpl,
    private val started: Ref.BooleanRef,
    val liveData: MediatorLiveData<Resource<Boolean>>,
    val activeFlag: Boolean,
    val notifyFlag: Boolean
) : Function<Resource<RoutineWithTriggersAndActions>, LiveData<Resource<Boolean>>> {
    override fun apply(
        resource: Resource<RoutineWithTriggersAndActions>
    ): LiveData<Resource<Boolean>> {
        // After the first success, repeated emissions return liveData and do not start another
        // delete or flag update.
        if (started.element) {
            return liveData
        }
        val actions = resource.data
        return if (resource.status == Status.SUCCESS && null != actions) {
            started.element = true
            // For example, a routine with two actions deletes both and then sets the flags, while
            // a routine with zero actions skips the delete.
            if (actions.actions.isNotEmpty()) {
                Transformations.switchMap(
                    repository.deleteRoutineActionsAsync(actions.actions),
                    RoutineIdMapper(this, actions)
                )
            } else {
                repository.setRoutineFlags(
                    actions.routine.id,
                    activeFlag,
                    notifyFlag
                )
            }
        } else {
            // A loading status, or success with null data, returns liveData without changing it.
            if (resource.status == Status.ERROR) {
                liveData.setValue(
                    Resource.error(
                        resource.message,
                        false, SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                )
            }
            liveData
        }
    }
}

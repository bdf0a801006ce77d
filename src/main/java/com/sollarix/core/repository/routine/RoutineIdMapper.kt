/*
 * Runs after a routine's existing actions are deleted. When the delete resource succeeds with
 * non-null data, it switches to the repository's setRoutineFlags LiveData, using the routine id
 * and the active and notify flags held by RoutineWithTriggersMapper. A delete error is written to
 * the parent's liveData with false as data, and loading leaves it unchanged.
 */
package com.sollarix.core.repository.routine

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.routine.RoutineWithTriggersAndActions

internal class RoutineIdMapper(
    private val parent: RoutineWithTriggersMapper,
    private val actions: RoutineWithTriggersAndActions
) : Function<Resource<Boolean>, LiveData<Resource<Boolean>>> {
    override fun apply(resource: Resource<Boolean>): LiveData<Resource<Boolean>> {
        val deleteSuccessful = resource.data
        // Only the presence of data is checked, so a successful resource whose Boolean is false
        // still goes on to set the flags.
        if (resource.status == Status.SUCCESS && null != deleteSuccessful) {
            return parent.repository.setRoutineFlags(
                actions.routine.id,
                parent.activeFlag,
                parent.notifyFlag
            )
        } else if (resource.status == Status.ERROR) {
            parent.liveData.setValue(
                Resource.error(
                    resource.message,
                    false, SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
            )
        }
        return parent.liveData
    }
}

package com.welravia.mainapp.sollarix.model

import com.welravia.mainapp.core.utils.getSollarixCore
import com.sollarix.core.model.action.PendingRoutineAction

/**
 * Saves the pending routine actions through the action repository.
 */
internal object SavePendingRoutineActions : (List<PendingRoutineAction>) -> kotlin.Unit {
    override fun invoke(actions: List<PendingRoutineAction>): kotlin.Unit {
        getSollarixCore().actionRepository.savePendingRoutineActions(actions)
    }
}

package com.welravia.mainapp.sollarix.model

import com.welravia.mainapp.core.utils.sollarixCore
import com.sollarix.core.model.action.PendingRoutineAction

/**
 * Saves the pending routine actions through the action repository.
 */
internal object SavePendingRoutineActions : (MutableList<PendingRoutineAction>) -> kotlin.Unit {
    override fun invoke(actions: MutableList<PendingRoutineAction>): kotlin.Unit {
        sollarixCore.actionRepository.savePendingRoutineActions(actions)
    }
}

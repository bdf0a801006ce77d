package com.welravia.mainapp.sollarix.model

import com.welravia.mainapp.core.utils.getSollarixCore
import com.sollarix.core.model.action.PendingSceneAction

/**
 * Saves the pending scene actions through the action repository.
 */
internal object SavePendingSceneActions : (List<PendingSceneAction>) -> kotlin.Unit {
    override fun invoke(actions: List<PendingSceneAction>): kotlin.Unit {
        getSollarixCore().actionRepository.savePendingSceneActions(actions)
    }
}

package com.welravia.mainapp.sollarix.model

import com.welravia.mainapp.core.utils.sollarixCore
import com.sollarix.core.model.action.PendingSceneAction

/**
 * Saves the pending scene actions through the action repository.
 */
internal object SavePendingSceneActions : (MutableList<PendingSceneAction>) -> kotlin.Unit {
    override fun invoke(actions: MutableList<PendingSceneAction>): kotlin.Unit {
        sollarixCore.actionRepository.savePendingSceneActions(actions)
    }
}

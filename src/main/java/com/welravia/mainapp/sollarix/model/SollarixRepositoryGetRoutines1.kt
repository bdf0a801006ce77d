package com.welravia.mainapp.sollarix.model

import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.routine.Routine

internal object SollarixRepositoryGetRoutines1 {
    /**
     * Each routine gets the trigger of its trigger type. Null data stays null.
     */
    internal fun toRoutinesResult(res: Resource<out List<Routine>>): SollarixResult<List<SollarixRoutine>> {
        return SollarixResult(
            SollarixStatus.toSollarixStatus(res.status),
            res.data?.map { SollarixRoutine(it).apply { trigger = triggerOf(it) } },
            res.message,
            res.errorCode
        )
    }
}

package com.welravia.mainapp.sollarix.model

import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.routine.Routine

internal object SollarixRepositoryGetRoutines1 {
    /**
     * Each routine gets an OnTimeTrigger built from itself. Null data stays null.
     */
    internal fun toRoutinesResult(res: Resource<out List<Routine>>): SollarixResult<List<SollarixRoutine>> {
        return SollarixResult(
            SollarixStatus.fromStatus(res.status),
            res.data?.map { SollarixRoutine(it).apply { trigger = OnTimeTrigger(it) } },
            res.message,
            res.errorCode
        )
    }
}

/*
 * Turns the combined action flag and name-update resource into one SollarixResult. A false flag
 * forces ERROR, and success needs both a true flag and a SUCCESS status.
 */
package com.welravia.mainapp.sollarix.model

import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status

object SceneUpdateResultMapper : (Pair<Boolean, Resource<Long>>) -> SollarixResult<Boolean> {
    override fun invoke(result: Pair<Boolean, Resource<Long>>): SollarixResult<Boolean> {
        val status = result.second.status

        return SollarixResult(
            if (result.first) SollarixStatus.toSollarixStatus(status) else SollarixStatus.ERROR,
            result.first && status == Status.SUCCESS,
            result.second.message,
            result.second.errorCode
        )
    }
}

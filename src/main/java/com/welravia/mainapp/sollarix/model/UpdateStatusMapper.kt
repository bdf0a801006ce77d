package com.welravia.mainapp.sollarix.model

import com.sollarix.core.livedata.api.Resource

/**
 * Maps a boolean [Resource] into an [SollarixResult] for update in the
 * sollarix lib.
 */
internal object UpdateStatusMapper : (Resource<Boolean>) -> SollarixResult<Boolean> {
    override fun invoke(resource: Resource<Boolean>) = toUpdateStatusResult(resource)

    internal fun toUpdateStatusResult(resource: Resource<Boolean>) = SollarixResult(
            status = SollarixStatus.toSollarixStatus(resource.status),
            data = resource.data,
            message = resource.message,
            errorCode = resource.errorCode
    )
}

package com.welravia.mainapp.sollarix.model

import com.sollarix.core.livedata.api.Resource

/**
 * Maps plain boolean data into an SollarixResult for the sollarix lib.
 */
internal object ToggleStatusMapper : (Resource<Boolean>) -> SollarixResult<Boolean> {

    override fun invoke(res: Resource<Boolean>): SollarixResult<Boolean> = toToggleStatusResult(res)

    internal fun toToggleStatusResult(res: Resource<Boolean>): SollarixResult<Boolean> =
        SollarixResult(status = SollarixStatus.toSollarixStatus(res.status), data = res.data,
            message = res.message, errorCode = res.errorCode)
}

/*
 * Converts a Boolean Resource into a SollarixResult by mapping its status and copying data,
 * message and error code unchanged.
 */
package com.welravia.mainapp.sollarix.model

import com.sollarix.core.livedata.api.Resource

internal object SollarixRepositoryDeleteGuest1 {
    internal fun toResult(res: Resource<Boolean>): SollarixResult<Boolean> {
        return SollarixResult(
            SollarixStatus.toSollarixStatus(res.status),
            res.data, res.message, res.errorCode
        )
    }
}

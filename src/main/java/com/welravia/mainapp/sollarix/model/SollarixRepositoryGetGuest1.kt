/*
 * Converts a guest-with-virtual-keys Resource into a SollarixResult, wrapping non-null data in a
 * SollarixGuest and copying status, message and error code.
 */
package com.welravia.mainapp.sollarix.model

import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.guest.GuestWithVirtualKeys

internal object SollarixRepositoryGetGuest1 {
    internal fun toGuestResult(res: Resource<GuestWithVirtualKeys>): SollarixResult<SollarixGuest> {
        return SollarixResult(
            SollarixStatus.toSollarixStatus(res.status),
            res.data?.let(::SollarixGuest),
            res.message,
            res.errorCode
        )
    }
}

package com.welravia.mainapp.sollarix.model

import androidx.lifecycle.LiveData
import com.welravia.mainapp.core.utils.getSollarixCore
import com.welravia.mainapp.core.utils.map
import com.sollarix.core.model.guest.PendingGuest
import com.sollarix.core.model.virtualkey.PendingVirtualKey

internal class SollarixRepositoryGetGuestBeingCreated1(
    private val guestId: Long?,
    private val virtualKeyId: Long?
) {
    /**
     * A null ID becomes -1 in SollarixGuest. A null pending guest maps to a null emission instead of
     * a guest.
     */
    internal fun guestBeingCreatedLiveData(key: PendingVirtualKey): LiveData<SollarixGuest?> =
        getSollarixCore().guestRepository.getGuestBeingCreated().map { guest: PendingGuest? ->
            guest?.let { pendingGuest ->
                SollarixGuest(
                    guestId ?: -1,
                    pendingGuest,
                    virtualKeyId ?: -1,
                    key
                )
            }
        }
}

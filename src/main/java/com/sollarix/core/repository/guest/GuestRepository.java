/*
 * Declares guest reads and writes for the current unit, plus a draft guest kept between steps. The
 * draft goes in through saveGuestBeingCreatedTemporarily, comes out through getGuestBeingCreated
 * and is dropped with deleteGuestBeingCreated. The create call takes the draft guest together with
 * a pending virtual key.
 */
package com.sollarix.core.repository.guest;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import com.sollarix.core.livedata.api.Resource;
import com.sollarix.core.model.guest.GuestWithVirtualKeys;
import com.sollarix.core.model.guest.PendingGuest;
import com.sollarix.core.model.virtualkey.PendingVirtualKey;
import java.util.List;

/**
 * Guests of the current unit with their virtual keys, and the guest being created.
 */
public interface GuestRepository {
    LiveData<Resource<GuestWithVirtualKeys>> getGuest(long guestId, boolean forceRefresh);

    LiveData<Resource<List<GuestWithVirtualKeys>>> getGuestsForCurrentUnit(boolean forceRefresh);

    LiveData<Resource<Boolean>> createGuestForCurrentUnit(PendingGuest pendingGuest, PendingVirtualKey pendingVirtualKey);

    /**
     * Answers with a Long in the Resource, unlike the Boolean of create and delete.
     */
    LiveData<Resource<Long>> updateGuestDetailsForGuest(long guestId, String firstName, String lastName, String email, String phone);

    void saveGuestBeingCreatedTemporarily(PendingGuest pendingGuest);

    /**
     * Returns MutableLiveData, so any holder can also post a value, unlike the read-only LiveData
     * of the other members.
     */
    MutableLiveData<PendingGuest> getGuestBeingCreated();

    void deleteGuestBeingCreated();

    LiveData<Resource<Boolean>> deleteGuest(long guestId);
}

/*
 * Declares creating, replacing, resending and deleting guests' virtual keys, singly or as id
 * lists, plus a draft key kept between steps. The draft goes in through
 * saveVirtualKeyBeingCreatedTemporarily, comes out through getVirtualKeyBeingCreated and is
 * dropped with deleteVirtualKeyBeingCreated.
 */
package com.sollarix.core.repository.virtualkey;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import com.sollarix.core.livedata.api.Resource;
import com.sollarix.core.model.virtualkey.PendingVirtualKey;
import java.util.List;

/**
 * Guests' virtual keys, and the key being created.
 */
public interface VirtualKeyRepository {
    /**
     * Returns MutableLiveData, so any holder can also post a value.
     */
    MutableLiveData<PendingVirtualKey> getVirtualKeyBeingCreated();

    LiveData<Resource<Boolean>> createVirtualKeyForCurrentUnit(long unitId, PendingVirtualKey pendingVirtualKey);

    LiveData<Resource<Boolean>> deleteVirtualKey(long virtualKeyId);

    void deleteVirtualKeyBeingCreated();

    LiveData<Resource<Boolean>> deleteVirtualKeys(List<Long> virtualKeyIdList);

    LiveData<Resource<Boolean>> resendVirtualKey(long virtualKeyId);

    LiveData<Resource<Boolean>> resendVirtualKeys(List<Long> virtualKeyIdList);

    void saveVirtualKeyBeingCreatedTemporarily(PendingVirtualKey pendingVirtualKey);

    /**
     * Takes the id of the key being replaced together with the new draft, both under the given
     * unit.
     */
    LiveData<Resource<Boolean>> updateExistingVirtualKey(long unitId, long oldVirtualKeyId, PendingVirtualKey pendingVirtualKey);
}

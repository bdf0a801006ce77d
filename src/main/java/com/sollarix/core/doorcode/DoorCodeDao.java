package com.sollarix.core.doorcode;

import androidx.lifecycle.LiveData;

import com.sollarix.core.data.BaseDao;
import com.sollarix.core.model.doorcode.DoorCodeDetail;

import java.util.List;

public abstract class DoorCodeDao extends BaseDao<DoorCodeDetail> {

    /**
     * Observes the list of DoorCodeDetail of a device.
     *
     * @param deviceId the id of the device to filter by.
     * @return the matching doorcodedetail entities.
     */
    public abstract LiveData<List<DoorCodeDetail>> observeDetailsByDeviceId(long deviceId);

    /**
     * Emits null while no row has this id.
     */
    public abstract LiveData<DoorCodeDetail> observeDetailById(long id);

    public abstract void deleteAll();

    /**
     * Blocking read that returns null when no row has this id.
     */
    public abstract DoorCodeDetail getDetailById(long id);
}

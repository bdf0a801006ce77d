/*
 * Declares Device reads that return one device with its Feature list, either once or as observable
 * LiveData, plus a delete of all devices, on top of BaseDao's Device writes.
 */
package com.sollarix.core.repository.device;

import androidx.lifecycle.LiveData;

import com.sollarix.core.data.BaseDao;
import com.sollarix.core.model.device.Device;
import com.sollarix.core.model.device.DeviceWithFeatures;

public abstract class DeviceDao extends BaseDao<Device> {

    public abstract DeviceWithFeatures findDeviceWithFeatures(
            long id
    );

    public abstract LiveData<DeviceWithFeatures> observeDeviceWithFeatures(
            long id
    );
    public abstract void deleteAllDevices();
}

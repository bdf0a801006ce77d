/*
 * Declares device-facing operations that return LiveData: lookups wrapped in Resource, door-code
 * reads and updates, renaming, favorites, outlet-as-light, moves between rooms, and the Salto SVN
 * mobile-key and lock flow. Only the unlock operation returns nothing and reports through
 * UnlockCallback.
 */
package com.sollarix.core.repository.device;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.sollarix.core.livedata.api.Resource;
import com.sollarix.core.model.device.DeviceWithFeatures;
import com.sollarix.core.model.doorcode.DoorCodeDetail;
import com.sollarix.core.model.saltosvn.SaltoSvnDoorAccess;
import com.sollarix.core.model.saltosvn.SaltoSvnMobileKey;

import java.util.List;

public interface DeviceRepository {
    LiveData<Resource<DeviceWithFeatures>> getDevice(long deviceId);

    LiveData<Resource<List<DeviceWithFeatures>>> getDevices(List<Long> deviceIds);

    LiveData<Resource<List<DeviceWithFeatures>>> getFavoriteDevicesForCurrentUnit(boolean isDefaultLoadShown);

    LiveData<Resource<DoorCodeDetail>> getUnitDoorCodeDetailForDevice(long deviceId);

    LiveData<Resource<List<DoorCodeDetail>>> getUnitDoorCodeDetailsForDevices(List<Long> deviceIds);

    LiveData<Resource<Boolean>> updateUnitDoorCodeForDevice(long deviceId, String doorCode);

    LiveData<Boolean> updateDeviceName(long deviceId, String deviceName);

    LiveData<Boolean> updateDeviceNameAndIcon(long deviceId, String deviceName, String icon);

    LiveData<Boolean> toggleFavoriteDevice(long deviceId);

    LiveData<Boolean> setOutletAsLight(long deviceId, boolean isLight);

    LiveData<Boolean> moveDeviceToRoom(long deviceId, long roomId);

    LiveData<Resource<SaltoSvnMobileKey>> getCachedSaltoSvnMobileKey();

    LiveData<Resource<List<SaltoSvnDoorAccess>>> getSaltoDoorAccessForCurrentUser();

    /**
     * The result arrives only through unlockCallback. The call also needs an Android Context,
     * unlike the other operations here.
     */
    void unlockSaltoSvnLock(String saltoLockId, Context context, UnlockCallback unlockCallback);

    LiveData<Resource<SaltoSvnMobileKey>> getSaltoSvnMobileKeyForCurrentBuilding();

    /**
     * Four outcome hooks for unlockSaltoSvnLock: success, failure, disabled Bluetooth and
     * cancellation. The interface has no default methods, so an implementer must provide all four.
     */
    interface UnlockCallback {
        void onUnlockSuccess();

        void onUnlockFailure();

        void onBluetoothDisabled();

        void onUnlockCancelled();
    }
}

/*
 * Declares a single call that registers a device identifier, taking a Context and reporting the
 * outcome as a Resource-wrapped Boolean.
 */
package com.sollarix.core.repository.mobiledevices;

import android.content.Context;
import androidx.lifecycle.LiveData;
import com.sollarix.core.livedata.api.Resource;

/**
 * Registers this device for push notifications.
 */
public interface MobileDevicesRepository {
    LiveData<Resource<Boolean>> registerMobileDevice(Context context, String mobileDeviceId);
}

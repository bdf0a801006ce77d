package com.welravia.mainapp.sollarix.model

import androidx.lifecycle.Observer
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.device.DeviceWithFeatures

/**
 * Observer that forwards the device of a resource to [result], or the cached device when the
 * resource failed or holds no data.
 */
internal class DeviceFeaturesObserver(private val deviceId: Long,
                                      private val result: androidx.lifecycle.MediatorLiveData<DeviceWithFeatures>):
        Observer<Resource<*>> {

    override fun onChanged(resource: Resource<*>):
            kotlin.Unit {
        forwardFeatures(resource)
    }

    internal fun forwardFeatures(resource: Resource<*>):
            kotlin.Unit {
        (if (resource.status == Status.ERROR || resource.data == null) {
            SollarixRepository.devicesWithFeatures[deviceId]
        } else {
            resource.data
        } as DeviceWithFeatures?)?.let { result.setValue(it) }
    }
}

package com.welravia.mainapp.sollarix.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status

/**
 * Observer that passes a resource on to [target] only when its status is success.
 */
class LiveDataSuccessForwarder<T>(private val target: androidx.lifecycle.MediatorLiveData<Resource<T>>,
                                  @Suppress("UNUSED_PARAMETER") data: LiveData<Resource<T>>):
        Observer<Resource<T>> {

    override fun onChanged(o: Resource<T>): kotlin.Unit {
        if (o.status == Status.SUCCESS) {
            target.setValue(o)
        }
    }
}

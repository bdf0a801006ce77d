package com.welravia.mainapp.sollarix.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status

/**
 * Observer that passes a resource on to [target] only when its status is success.
 */
class LiveDataSuccessRelay<T>(private val target: androidx.lifecycle.MediatorLiveData<Resource<out T?>>,
                              @Suppress("UNUSED_PARAMETER") data: LiveData<T>
):
        Observer<Resource<out T?>> {

    override fun onChanged(o: Resource<out T?>): kotlin.Unit {
        if (o.status == Status.SUCCESS) {
            target.setValue(o)
        }
    }
}

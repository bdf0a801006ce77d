/*
 * Forwards only Resource emissions with SUCCESS status into the given MutableLiveData, so loading
 * and error states are dropped and the target keeps its last success.
 */
package com.welravia.mainapp.sollarix.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status

internal class ResourceSuccessRelay(
    private val liveData: MutableLiveData<Any>,
    data: LiveData<*>
) : Observer<Any> {
    override fun onChanged(o: Any) {
        // Any emission that is not a Resource throws ClassCastException here.
        val result = o as Resource<*>
        if (result.status == Status.SUCCESS) {
            liveData.value = result
        }
    }
}

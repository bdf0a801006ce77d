/*
 * Wraps a Boolean in a success resource: each apply sets it on the given LiveData with setValue
 * (main thread only) and returns that same LiveData, which suits switchMap.
 */
package com.sollarix.core.repository.routine

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.sollarix.core.livedata.api.Resource

internal class BooleanResourceFunction(private val resultLiveData: MutableLiveData<Resource<out Boolean>>)
    : Function<Boolean, LiveData<Resource<out Boolean>>> {

    override fun apply(b1: Boolean): LiveData<Resource<out Boolean>> = resultLiveData
            .apply { setValue(Resource.success(b1)) }
}

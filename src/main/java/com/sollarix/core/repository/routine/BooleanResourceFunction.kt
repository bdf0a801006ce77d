package com.sollarix.core.repository.routine

import androidx.lifecycle.LiveData
import androidx.lifecycle.p

import com.sollarix.core.livedata.api.Resource

internal class BooleanResourceFunction(private val resultLiveData: p<Resource<out Boolean>>)
    : d.b.a.c.a<Boolean, LiveData<Resource<out Boolean>>> {

    /**
     * Every input is wrapped as a success, and the same result object is returned each time.
     */
    override fun apply(b1: Boolean): LiveData<Resource<out Boolean>> = resultLiveData
            .apply { b(Resource.success(b1)) }
}

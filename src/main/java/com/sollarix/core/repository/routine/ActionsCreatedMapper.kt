/*
 * Turns the boolean result of creating a new routine's actions into a Resource on the shared
 * MediatorLiveData. False becomes an error that carries false and the unknown error code, and true
 * becomes success. Both branches set the value and return the same liveData instance, as a
 * switchMap function must.
 */
package com.sollarix.core.repository.routine

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource

internal class ActionsCreatedMapper(
    private val liveData: MediatorLiveData<Resource<Boolean>>,
) :
    Function<Boolean, LiveData<Resource<Boolean>>> {
    override fun apply(actionsCreated: Boolean): LiveData<Resource<Boolean>> {
        if (!actionsCreated) {
            liveData.setValue(
                Resource.error(
                    "Error creating actions for new routine",
                    false, SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
            )
        } else {
            liveData.setValue(Resource.success(actionsCreated))
        }
        return liveData
    }
}

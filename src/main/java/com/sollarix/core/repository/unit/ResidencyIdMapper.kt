/*
 * Turns a residency Resource into a Resource holding only the residency's id, for use as a
 * switchMap function. It writes into the one MutableLiveData it was built with and returns that
 * same instance each time.
 */
package com.sollarix.core.repository.unit

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.residency.Residency

/**
 * Deferred execution for extracting the id of the current residency
 */
internal class ResidencyIdMapper(
    private val result: MutableLiveData<Resource<Long>>
) : Function<Resource<Residency>, LiveData<Resource<Long>>> {

    /**
     * A success carrying a residency yields its id, and an error is copied with null data. Loading
     * or a null resource matches no branch and keeps the previous value.
     */
    override fun apply(resource: Resource<Residency>?): LiveData<Resource<Long>> {
        val residency = resource?.data
        when {
            resource?.status == Status.SUCCESS && residency != null ->
                result.value = Resource.success(
                    data = residency.id
                )
            resource?.status == Status.ERROR ->
                result.value = Resource.error(
                    resource.message,
                    null,
                    resource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
        }
        return result
    }
}

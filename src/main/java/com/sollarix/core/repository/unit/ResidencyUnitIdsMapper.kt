/*
 * Turns a Resource of residencies into a Resource of their unit ids. It writes into and returns
 * the one MutableLiveData it was built with, so a switchMap over it keeps a single source.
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
 * Deferred execution for creating the list of available unit ids for the current user
 */
internal class ResidencyUnitIdsMapper(
    private val result: MutableLiveData<Resource<List<Long>>>
) : Function<Resource<List<Residency>>, LiveData<Resource<List<Long>>>> {

    override fun apply(resource: Resource<List<Residency>>?): LiveData<Resource<List<Long>>> {
        val residencies = resource?.data
        when {
            // Order follows the residency list and repeated unit ids are kept; for example,
            // residencies for units 3, 3 and 8 give [3, 3, 8]. Errors carry an empty list, while
            // loading or null input changes nothing.
            resource?.status == Status.SUCCESS && residencies != null -> result.value = Resource.success(
                data = residencies.map { it.unit }
            )
            resource?.status == Status.ERROR -> {
                result.value = Resource.error(
                    resource.message,
                    emptyList(),
                    resource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
            }
        }
        return result
    }
}

/*
 * Turns each emission of a device's door code detail list into one value on the shared result
 * LiveData and returns that same LiveData every time. An ERROR status is passed on as an error
 * with null data; any other status becomes success carrying the first UNIT-typed detail.
 */
package com.sollarix.core.repository.device

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.doorcode.DoorCodeDetail
import com.sollarix.core.model.doorcode.DoorCodeDetailType

internal class UnitDoorCodeDetailSelector(private val result: MutableLiveData<Resource<DoorCodeDetail>>) :
        Function<Resource<List<DoorCodeDetail>>, LiveData<Resource<DoorCodeDetail>>> {

    override fun apply(detailsResource: Resource<List<DoorCodeDetail>>): LiveData<Resource<DoorCodeDetail>> {
        val resource = detailsResource.data

        if (detailsResource.status == Status.ERROR) {
            // Send back an error message for this ordeal -- we don't have data to work with
            result.value = Resource.error(
                    message = detailsResource.message,
                    data = null,
                    errorCode = detailsResource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
            )
            return result
        }

        // Filter through the response data in order to find the unit_door_code
        val unitDoorCode = resource?.find { doorCodeDetail: DoorCodeDetail ->
            doorCodeDetail.type == DoorCodeDetailType.UNIT
        }
        // Success is posted even when the list is null or holds no UNIT detail, and then its data
        // is null. For example, a list of only non-UNIT details yields success with null data.
        result.value = Resource.success(unitDoorCode)

        return result
    }
}

/*
 * Turns a pending virtual key and a unit id into a create request, sends it through the access
 * management API and wraps the outcome in a Resource, so callers branch on its status instead of
 * handling the raw response.
 */
package com.sollarix.core.repository.virtualkey

import com.sollarix.core.access.AccessManagementApi
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.virtualkey.PendingVirtualKey
import com.sollarix.core.service.request.VirtualKeyBody
import com.sollarix.core.service.response.VirtualKeyResponse

object VirtualKeyCreator {

    fun createVirtualKey(unitId: Long, pendingVirtualKey: PendingVirtualKey, accessManagementService: AccessManagementApi): Resource<VirtualKeyResponse> {
        val created: Resource<VirtualKeyResponse>

        val virtualKeyResponse = try {
            val virtualKeyBody = VirtualKeyBody(unitId,
                    pendingVirtualKey.startDate,
                    pendingVirtualKey.endDate,
                    if (pendingVirtualKey.allDay) "00:00:00" else pendingVirtualKey.startTime,
                    if (pendingVirtualKey.allDay) "00:00:00" else pendingVirtualKey.endTime,
                    pendingVirtualKey.daysOfWeek,
                    pendingVirtualKey.message,
                    pendingVirtualKey.pendingAccessOptions)

            accessManagementService.createVirtualKey(virtualKeyBody).execute()
        } catch (e: Exception) {
            // Anything thrown while building the body or making the call returns here at once with
            // the exception message, skipping the response checks below.
            return Resource.error("Error creating virtual key: ${e.message}", null, SollarixErrorCode.UNKNOWN_ERROR_CODE)
        }

        val virtualKey = virtualKeyResponse.body()
        if (virtualKeyResponse.isSuccessful && virtualKey != null) {
            created = Resource.success(virtualKey)
        } else {
            // An unsuccessful response and a missing body both end here; the message is the error
            // body text, which may be null, and no data is carried.
            created = Resource.error(virtualKeyResponse.errorBody()?.string(), null, SollarixErrorCode.UNKNOWN_ERROR_CODE)
        }

        return created
    }
}

/*
 * Reacts to the response of the door code update request. An error response posts an error to
 * result at once. A success or empty response starts two checks that share the updated and
 * timedOut flags and the result LiveData. DoorCodeDetailResponseHandler watches the stored detail
 * for the new pin, and DoorCodeTimeoutScheduler runs DoorCodeTimeoutCheck after the timeout as a
 * fallback, with both posting to result.
 */
package com.sollarix.core.repository.device

import timber.log.Timber
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.sollarix.core.livedata.api.ApiEmptyResponse
import com.sollarix.core.livedata.api.ApiErrorResponse
import com.sollarix.core.livedata.api.ApiResponse
import com.sollarix.core.livedata.api.ApiSuccessResponse
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.service.response.DoorCodeDetailResponse
import kotlin.jvm.internal.Ref

/**
 * 20000 ms is 20 seconds; it serves both as the handler delay and as the handler's cutoff measured
 * from startTime.
 */
internal const val DOOR_CODE_UPDATE_TIMEOUT_MILLISECONDS = 20000

internal class DoorCodeUpdateSwitchMapper(val repo: DeviceRepositoryImpl, val updated: Ref.BooleanRef,
                                 val deviceId: Long,
                                 val result: MutableLiveData<Resource<Boolean>>,
                                 val newPinCode: String,
                                 val timedOut: Ref.BooleanRef) : Function<ApiResponse<DoorCodeDetailResponse>, LiveData<Resource<Boolean>>> {

    override fun apply(response: ApiResponse<DoorCodeDetailResponse>): LiveData<Resource<Boolean>> {
        return when (response) {
            is ApiSuccessResponse, is ApiEmptyResponse -> {
                // Taken just before the delayed check is posted, so the handler's cutoff and the
                // fallback check line up.
                val startTime = System.currentTimeMillis()
                Timber.e("Starting the no response runnable")

                val timeoutScheduler = DoorCodeTimeoutScheduler(this)
                repo.executorProvider.mainThreadHandler()
                        .postDelayed(timeoutScheduler, DOOR_CODE_UPDATE_TIMEOUT_MILLISECONDS.toLong())

                val detailResponseLiveData = repo.doorCodeDetailDao.observeDetailById(deviceId)
                return Transformations.switchMap(detailResponseLiveData, DoorCodeDetailResponseHandler(this, startTime))
            }
            is ApiErrorResponse -> {
                result.value = Resource.error(
                        message = response.errorMessage,
                        data = false,
                        errorCode = response.errorCode
                )
                result
            }
        }
    }
}

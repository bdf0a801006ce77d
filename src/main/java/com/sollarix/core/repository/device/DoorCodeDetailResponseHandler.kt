/*
 * Judges each door code detail the database emits after an update request. A detail whose pin
 * equals the requested one sets the shared updated flag and posts success. Otherwise, once
 * DOOR_CODE_UPDATE_TIMEOUT_MILLISECONDS have passed since timestamp, it sets timedOut and posts an
 * error, and later emissions change nothing. Every path returns the mapper's result.
 */
package com.sollarix.core.repository.device

import timber.log.Timber
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.doorcode.DoorCodeDetail

internal class DoorCodeDetailResponseHandler(private val mapper: DoorCodeUpdateSwitchMapper, private val timestamp: Long)
    : Function<DoorCodeDetail?, LiveData<Resource<Boolean>>> {


    override fun apply(detail: DoorCodeDetail?): LiveData<Resource<Boolean>> {
        Timber.e("In the door code detail response")
        Timber.e(detail.toString())

        if (mapper.timedOut.element) {
            return mapper.result // Short circuit, we've already been reported as timed out
        }

        if (detail != null && detail.pinCode == mapper.newPinCode) {
            mapper.updated.element = true
            mapper.result.postValue(Resource.success(true))
        } else  if (System.currentTimeMillis() >= (timestamp + DOOR_CODE_UPDATE_TIMEOUT_MILLISECONDS)) {
            // We didn't receive a matching door detail in time -- say it's not successful
            mapper.timedOut.element = true
            // This check runs only when the database emits; if the row stays unchanged,
            // DoorCodeTimeoutCheck handles it after the delay.
            mapper.result.postValue(Resource.error(
                    message = "Door code update timed out",
                    data = false,
                    errorCode = SollarixErrorCode.UNKNOWN_ERROR_CODE
            ))
        }


        return mapper.result
    }


}

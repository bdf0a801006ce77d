/*
 * Runs after the delay. If the update was already confirmed it does nothing. Otherwise it reads
 * the detail by mapper.deviceId, which holds the detail id, and posts success with a value telling
 * whether the stored pin equals the new one, or an error when no row exists.
 */
package com.sollarix.core.repository.device

import timber.log.Timber
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource

internal class DoorCodeTimeoutCheck(private val scheduler: DoorCodeTimeoutScheduler) : Runnable{

    override fun run() {
        val mapper = scheduler.mapper
        if (mapper.updated.element) {
            return // Everything went well here
        }

        Timber.e("In the no response runnable")
        val detail = mapper.repo.doorCodeDetailDao.getDetailById(mapper.deviceId)
        if (detail == null) {
            mapper.result.postValue(Resource.error(message = "No such door code detail exists.",
                    data = false,
                    errorCode = SollarixErrorCode.UNKNOWN_ERROR_CODE
            ))

            return
        }

        val success = detail.pinCode == mapper.newPinCode
        mapper.result.postValue(Resource.success(success))
    }

}

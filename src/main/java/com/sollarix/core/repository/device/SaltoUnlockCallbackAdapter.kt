/*
 * Translates the BLE SDK's opening callbacks into DeviceRepository.UnlockCallback calls. Success
 * and cancel pass straight through, a failure with error code 410 becomes onUnlockFailure, and any
 * other failure, including a null exception, becomes onBluetoothDisabled.
 */
package com.sollarix.core.repository.device

import com.saltosystems.justinmobile.sdk.ble.OpeningResultListener
import com.saltosystems.justinmobile.sdk.exceptions.JustinException
import com.saltosystems.justinmobile.sdk.model.Result

class SaltoUnlockCallbackAdapter(private val callback: DeviceRepository.UnlockCallback) :
        OpeningResultListener {

    override fun onSuccess() {
        callback.onUnlockSuccess()
    }

    override fun onFailure(ex: JustinException?) {
        if (ex != null && ex.errorCode == 410) {
            callback.onUnlockFailure()
        } else {
            callback.onBluetoothDisabled()
        }
    }

    override fun onCancelled(result: Result?) {
        callback.onUnlockCancelled()
    }
}

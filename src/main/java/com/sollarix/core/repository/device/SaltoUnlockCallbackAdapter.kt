package com.sollarix.core.repository.device

import com.saltosystems.justinmobile.sdk.exceptions.JustinException

class SaltoUnlockCallbackAdapter(private val callback: DeviceRepository.UnlockCallback) :
        com.saltosystems.justinmobile.sdk.ble.b {

    override fun a() {
        callback.onUnlockSuccess()
    }

    /**
     * Only error code 410 is reported as an unlock failure; a null exception or any other code is
     * reported as Bluetooth disabled.
     */
    override fun a(ex: JustinException?) {
        if (ex != null && ex.a() == 410) {
            callback.onUnlockFailure()
        } else {
            callback.onBluetoothDisabled()
        }
    }

    override fun a(result: e.e.a.a.b.b?) {
        callback.onUnlockCancelled()
    }
}

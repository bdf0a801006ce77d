/*
 * Forwards only SollarixResult emissions with SUCCESS status into the given MutableLiveData, so
 * other statuses are dropped and the last success stays in place.
 */
package com.welravia.mainapp.sollarix.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

internal class SollarixResultSuccessRelay(
    private val liveData: MutableLiveData<Any>,
    data: LiveData<*>
) : Observer<Any> {
    override fun onChanged(o: Any) {
        // Any emission that is not a SollarixResult throws ClassCastException here.
        val result = o as SollarixResult<*>
        if (result.status == SollarixStatus.SUCCESS) {
            liveData.value = result
        }
    }
}

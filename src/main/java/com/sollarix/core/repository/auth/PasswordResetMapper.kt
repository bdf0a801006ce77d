/*
 * Turns the password-reset response into a Boolean in one reused liveData. Only an
 * ApiEmptyResponse gives true; a success with a body or any error gives false.
 */
package com.sollarix.core.repository.auth

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.sollarix.core.livedata.api.ApiEmptyResponse
import com.sollarix.core.livedata.api.ApiResponse

internal class PasswordResetMapper(private val liveData: MutableLiveData<Boolean>) :
    Function<ApiResponse<Unit>, LiveData<Boolean>> {
    override fun apply(c1: ApiResponse<Unit>): LiveData<Boolean> {
        liveData.value =
            when (c1) {
                is ApiEmptyResponse<*> -> true
                else -> false
            }
        return liveData
    }
}

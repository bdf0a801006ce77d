/*
 * Maps the welcome-email response into one reused Boolean liveData: true only for an
 * ApiEmptyResponse, and false for any other response, errors included.
 */
package com.sollarix.core.repository.auth

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.sollarix.core.livedata.api.ApiEmptyResponse
import com.sollarix.core.livedata.api.ApiResponse

internal class WelcomeEmailMapper(private val liveData: MutableLiveData<Boolean>) :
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

/*
 * Maps the account-info response into a Resource<Boolean>. A success wraps the body in an Account
 * and reports its hasPassword flag, and any other response becomes an error holding false. The one
 * liveData passed in is written and returned, so switchMap keeps a single output.
 */
package com.sollarix.core.repository.auth

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.sollarix.core.livedata.api.ApiErrorResponse
import com.sollarix.core.livedata.api.ApiResponse
import com.sollarix.core.livedata.api.ApiSuccessResponse
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.account.Account
import com.sollarix.core.service.response.AccountResponse

internal class HasPasswordMapper(private val liveData: MutableLiveData<Resource<Boolean>>) :
	Function<ApiResponse<AccountResponse>, LiveData<Resource<Boolean>>> {
	override fun apply(
		c1: ApiResponse<AccountResponse>
	): LiveData<Resource<Boolean>> {
		when (c1) {
			is ApiSuccessResponse -> {
				val account = Account(c1.body)
				// setValue is used, so apply must run on the main thread, where switchMap calls
				// it.
				liveData.value = Resource.success(account.hasPassword)
			}
			else -> liveData.value =
				Resource.error<Boolean>(
					(c1 as? ApiErrorResponse)?.errorMessage,
					false,
					(c1 as? ApiErrorResponse)?.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
				)
		}
		return liveData
	}

}

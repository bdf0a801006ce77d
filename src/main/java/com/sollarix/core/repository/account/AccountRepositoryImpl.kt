/*
 * Provides the signed-in account, its residencies and account actions as LiveData of Resource.
 * Reads go through NetworkBoundResource, which serves rows from accountDao or residencyDao and
 * refreshes them from AccountApi. Updates run blocking calls on the network executor and write
 * successful responses back through cacheAccount. The other actions wrap an API response LiveData
 * with switchMap into a Resource<Boolean>. getResidencyForUnit builds on getAccountResidencies,
 * which builds on getMyAccount and then loadResidencies.
 */
package com.sollarix.core.repository.account

import timber.log.Timber
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.sollarix.core.access.AccountApi
import com.sollarix.core.dao.integration.IntegrationDao
import com.sollarix.core.data.residency.ResidencyDao
import com.sollarix.core.executor.AppExecutors
import com.sollarix.core.livedata.NetworkBoundResource
import com.sollarix.core.livedata.api.ApiEmptyResponse
import com.sollarix.core.livedata.api.ApiErrorResponse
import com.sollarix.core.livedata.api.ApiSuccessResponse
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.account.Account
import com.sollarix.core.model.residency.Residency
import com.sollarix.core.repository.auth.AuthRepository
import com.sollarix.core.service.request.AccountBody
import com.sollarix.core.service.request.FeedbackBody
import com.sollarix.core.service.request.ResetPasswordBody
import com.sollarix.core.service.response.AccountResponse
import com.sollarix.core.service.response.ResidencyResponse

/**
 * Implementation of [AccountRepository].
 */
class AccountRepositoryImpl(
    private val accountDao: AccountDao,
    private val integrationDao: IntegrationDao,
    private val residencyDao: ResidencyDao,
    private val accountService: AccountApi,
    private val authRepository: AuthRepository,
    private val executorProvider: AppExecutors
) : AccountRepository {
    override fun getMyAccount(refresh: Boolean): LiveData<Resource<Account>> {
        return object : NetworkBoundResource<Account, AccountResponse>(executorProvider) {
            override fun saveCallResult(item: AccountResponse) = cacheAccount(item)
            /**
             * Fetches when nothing is cached or the caller asks for a refresh; with refresh false
             * and a stored account, the cached row is used as is.
             */
            override fun shouldFetch(data: Account?) = data == null || refresh
            override fun loadFromDb() = accountDao.getAccount()
            override fun createCall() = accountService.getMyAccount()
        }.resultLiveData
    }

    override fun markOnboardingCompleted() {
        // Work runs on the network executor because getAccountSync and execute() both block; the
        // outcome is only logged, so callers learn of it only through the cached account changing.
        executorProvider.networkIO().execute {
            val account = accountDao.getAccountSync()
            val response = try {
                accountService.updateAccount(account.id, AccountBody(onboardingComplete = true)).execute()
            } catch (e: Exception) {
                Timber.e(e, "Account update call failed: ")
                // Leaves only the executor lambda, so nothing is cached after a thrown call.
                return@execute
            }
            val accountResponse = response.body()
            if (response.isSuccessful && accountResponse != null) {
                cacheAccount(accountResponse)
            } else {
                Timber.e(response.message(), "Account update failed: ")
            }
        }
    }

    /**
     * Always asks the network rather than the cache, and posts from the background thread. On
     * failure the data is null and the message is the error body text, which is null when the call
     * threw.
     */
    override fun isOnboardingCompleted(): LiveData<Resource<Boolean>> {
        val liveData = MutableLiveData<Resource<Boolean>>()
        executorProvider.networkIO().execute {
            val accountCall = try {
                accountService.getMyAccountCall().execute()
            } catch(e: Exception) {
                Timber.e(e, "Error getting account information: ")
                null
            }
            if (accountCall?.isSuccessful == true && accountCall.body() != null) {
                // The !! relies on the body() null check in the condition just above.
                val accountResponse = accountCall.body()!!
                cacheAccount(accountResponse)
                // Builds the same Account that cacheAccount stores, so the answer matches the row
                // just written.
                val account = Account(accountResponse)
                liveData.postValue(Resource.success(account.onboardingComplete))
            } else {
                liveData.postValue(Resource.error(accountCall?.errorBody()?.string(), null, SollarixErrorCode.UNKNOWN_ERROR_CODE))
            }
        }
        return liveData
    }

    override fun getAccountResidencies(): LiveData<Resource<List<Residency>>> {
        val liveData = MutableLiveData<Resource<List<Residency>>>()
        // switchMap reruns on every emission of getMyAccount. An error is passed on with an empty
        // list. A null account, as while loading with nothing cached, keeps the current LiveData
        // until a later emission. Each emission with an account builds a new residency resource.
        return Transformations.switchMap(getMyAccount(false)) { accountResource ->
            val account = accountResource.data
            if (accountResource.status == Status.ERROR) {
                // Falls back to UNKNOWN_ERROR_CODE when the account resource carries no error
                // code.
                liveData.value = Resource.error(accountResource.message, listOf(), accountResource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
                liveData
            } else if (account != null) {
                // The account id is what loadResidencies receives in its unitId parameter and uses
                // for both the DAO query and the API call.
                loadResidencies(account.id)
            } else {
                // Do Nothing, will come in later
                liveData
            }
        }
    }

    override fun getResidencyForUnit(unitId: Long): LiveData<Resource<Residency>> {
        val liveData = MutableLiveData<Resource<Residency>>()
        return Transformations.switchMap(getAccountResidencies()) {
            if (it.status == Status.ERROR) {
                liveData.value = Resource.error(it.message, null, it.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
            }
            else if (!it.data.isNullOrEmpty()) {
                // Takes the first residency whose unit, converted to Long, equals unitId. With no
                // match the result is a success holding null. A null or empty list that is not an
                // error leaves the LiveData unchanged.
                val residency = it.data.firstOrNull { unit -> unit.unit.toLong() == unitId }
                liveData.value = Resource.success(residency)
            }
            liveData
        }
    }

    override fun deleteClientToken(clientId: String): LiveData<Resource<Boolean>> {
        val liveData = MutableLiveData<Resource<Boolean>>()
        return Transformations.switchMap(accountService.deleteToken(clientId)) {
            when {
                it is ApiEmptyResponse -> {
                    // Local integration rows for the client are removed on the disk executor, and
                    // success is posted without waiting for that delete; other response types
                    // leave the LiveData unset.
                    executorProvider.diskIO().execute {
                        integrationDao.deleteByClientId(clientId)
                    }
                    liveData.value = Resource.success(true)
                }
                it is ApiErrorResponse -> liveData.value = Resource.error(it.errorMessage, false, it.errorCode)
            }
            liveData
        }
    }

    override fun signOutOfAllDevices(): LiveData<Resource<Boolean>> {
        val liveData = MutableLiveData<Resource<Boolean>>()
        // An empty response from refreshToken counts as success; the true result is set before
        // authRepository.logout() is called.
        return Transformations.switchMap(accountService.refreshToken()) {
            when {
                it is ApiEmptyResponse -> {
                    liveData.value = Resource.success(true)
                    authRepository.logout()
                }
                it is ApiErrorResponse -> liveData.value = Resource.error(it.errorMessage, false, it.errorCode)
            }
            liveData
        }
    }

    override fun resetPassword(
        existingPassword: String,
        newPassword: String
    ): LiveData<Resource<Boolean>> {
        val liveData = MutableLiveData<Resource<Boolean>>()
        return Transformations.switchMap(accountService.resetPassword(ResetPasswordBody(existingPassword, newPassword))) {
            when {
                // Here only an empty response is success; a response carrying a body falls to the
                // else branch and is reported as "Unknown error".
                it is ApiEmptyResponse -> liveData.value = Resource.success(true)
                it is ApiErrorResponse -> liveData.value = Resource.error(it.errorMessage, false, it.errorCode)
                else -> liveData.value = Resource.error("Unknown error", false, SollarixErrorCode.UNKNOWN_ERROR_CODE)
            }
            liveData
        }
    }

    override fun sendFeedback(message: String): LiveData<Resource<Boolean>> {
        val liveData = MutableLiveData<Resource<Boolean>>()
        return Transformations.switchMap(accountService.sendFeedback(FeedbackBody(text = message))) {
            when {
                // Feedback accepts both an empty and a body-carrying success.
                it is ApiEmptyResponse || it is ApiSuccessResponse -> liveData.value = Resource.success(true)
                it is ApiErrorResponse -> liveData.value = Resource.error(it.errorMessage,false, it.errorCode)
            }
            liveData
        }
    }

    override fun updateAccountName(
        accountId: Long,
        firstName: String,
        lastName: String
    ): LiveData<Resource<Boolean>> {
        val liveData = MutableLiveData<Resource<Boolean>>()
        // An exception becomes an error carrying its message; a failed status or a missing body
        // becomes an error carrying the error body text. AccountBody is given only the two name
        // fields.
        executorProvider.networkIO().execute {
            val accountCall = try {
                accountService.updateAccount(accountId, AccountBody(firstName = firstName, lastName = lastName)).execute()
            } catch (e: Exception) {
                liveData.postValue(Resource.error(e.message, false, SollarixErrorCode.UNKNOWN_ERROR_CODE))
                return@execute
            }
            val accountResponse = accountCall.body()
            if (accountCall.isSuccessful && accountResponse != null) {
                cacheAccount(accountResponse)
                liveData.postValue(Resource.success(true))
            } else {
                liveData.postValue(Resource.error(accountCall.errorBody()?.string(),  false, SollarixErrorCode.UNKNOWN_ERROR_CODE))
            }
        }
        return liveData
    }

    override fun updatePhoneNumber(
        accountId: Long,
        phoneNumber: String?
    ): LiveData<Resource<Boolean>> {
        val liveData = MutableLiveData<Resource<Boolean>>()
        // Same flow as updateAccountName; a null phoneNumber is passed into AccountBody unchanged.
        executorProvider.networkIO().execute {
            val accountCall = try {
                accountService.updateAccount(accountId, AccountBody(phoneNumber = phoneNumber)).execute()
            } catch (e: Exception) {
                liveData.postValue(Resource.error(e.message, false, SollarixErrorCode.UNKNOWN_ERROR_CODE))
                return@execute
            }
            val accountResponse = accountCall.body()
            if (accountCall.isSuccessful && accountResponse != null) {
                cacheAccount(accountResponse)
                liveData.postValue(Resource.success(true))
            } else {
                liveData.postValue(Resource.error(accountCall.errorBody()?.string(),  false, SollarixErrorCode.UNKNOWN_ERROR_CODE))
            }
        }
        return liveData
    }

    /**
     * Shared by the NetworkBoundResource save step and the blocking update paths, so every
     * successful account response lands in the same table through upsert.
     */
    private fun cacheAccount(response: AccountResponse) {
        val account = Account(response)
        accountDao.upsert(account)
    }

    private fun loadResidencies(unitId: Long): LiveData<Resource<List<Residency>>> {
        return object : NetworkBoundResource<List<Residency>, List<ResidencyResponse>>(executorProvider) {
            override fun saveCallResult(item: List<ResidencyResponse>) = cacheResidencies(item)
            /**
             * Always asks to fetch, whatever residencies are already cached.
             */
            override fun shouldFetch(data: List<Residency>?) = true
            override fun loadFromDb() = residencyDao.getByAccountId(unitId)
            override fun createCall() = accountService.getResidency(unitId)
        }.resultLiveData
    }

    private fun cacheResidencies(list: List<ResidencyResponse>) {
        // Clears the whole residency table before inserting, so rows not in this response are
        // dropped, and an empty response leaves the table empty.
        residencyDao.deleteAll()
        residencyDao.upsertAll(list.map { Residency(it) })
    }
}

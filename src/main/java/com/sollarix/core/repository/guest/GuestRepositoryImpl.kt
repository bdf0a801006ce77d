/*
 * Manages a user's guests and their virtual keys by pairing the access-management and unit
 * services with local DAOs. Reads go through NetworkBoundResource, which shows the database and
 * refetches when forced or when nothing is cached. Writes chain LiveData with
 * Transformations.switchMap, so each server step starts only after the previous one yields a
 * usable result, and every stage returns the same result MutableLiveData. Server responses are
 * written to the local tables by cacheGuests and cacheVirtualKey, either inside saveCallResult or
 * on the disk executor. A draft guest can also be held in memory between screens.
 */
package com.sollarix.core.repository.guest

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.sollarix.core.access.AccessManagementApi
import com.sollarix.core.access.UnitApi
import com.sollarix.core.dao.BuildingAccessOptionDao
import com.sollarix.core.dao.VirtualKeyAccessOptionDao
import com.sollarix.core.executor.AppExecutors2
import com.sollarix.core.livedata.NetworkBoundResource
import com.sollarix.core.livedata.api.ApiEmptyResponse
import com.sollarix.core.livedata.api.ApiErrorResponse
import com.sollarix.core.livedata.api.ApiResponse
import com.sollarix.core.livedata.api.ApiSuccessResponse
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.accessoption.BuildingAccessOption
import com.sollarix.core.model.accessoption.VirtualKeyAccessOption
import com.sollarix.core.model.guest.Guest
import com.sollarix.core.model.guest.GuestWithVirtualKeys
import com.sollarix.core.model.guest.PendingGuest
import com.sollarix.core.model.virtualkey.PendingVirtualKey
import com.sollarix.core.model.virtualkey.VirtualKey
import com.sollarix.core.repository.unit.UnitRepository
import com.sollarix.core.repository.virtualkey.VirtualKeyCreator
import com.sollarix.core.repository.virtualkey.VirtualKeyDao
import com.sollarix.core.repository.virtualkey.VirtualKeyRepository
import com.sollarix.core.service.request.GuestBody
import com.sollarix.core.service.response.GuestResponse
import com.sollarix.core.service.response.VirtualKeyResponse
import com.sollarix.core.util.TimeUtils
import org.joda.time.DateTime
import java.util.Date

class GuestRepositoryImpl(
    private val executors: AppExecutors2,
    private val buildingAccessOptionDao: BuildingAccessOptionDao,
    private val guestDao: GuestDao,
    private val virtualKeyAccessOptionDao: VirtualKeyAccessOptionDao,
    private val virtualKeyDao: VirtualKeyDao,
    private val unitRepository: UnitRepository,
    private val virtualKeyRepository: VirtualKeyRepository,
    private val accessManagementService: AccessManagementApi,
    private val unitService: UnitApi
) : GuestRepository {
    /**
     * Holds a guest draft in memory only and is never written to the database. Writes use
     * setValue, so the three draft methods must be called on the main thread. Null means there is
     * no draft.
     */
    private val guestBeingCreated: MutableLiveData<PendingGuest> = MutableLiveData()

    /**
     * Emits the cached guest with its keys. It calls the server only when forceRefresh is set or
     * the guest has no row yet, and it saves the response through cacheGuests.
     */
    override fun getGuest(
        guestId: Long,
        forceRefresh: Boolean
    ): LiveData<Resource<GuestWithVirtualKeys>> {
        return object : NetworkBoundResource<GuestWithVirtualKeys, GuestResponse>(executors) {
            override fun saveCallResult(item: GuestResponse) {
                // Wraps the single response in a list so the same caching path stores the guest,
                // its keys and their access options.
                cacheGuests(listOf(item))
            }

            override fun shouldFetch(keys: GuestWithVirtualKeys?): Boolean {
                return forceRefresh || keys == null
            }

            override fun createCall(): LiveData<ApiResponse<GuestResponse>> {
                return accessManagementService.getGuest(guestId)
            }

            override fun loadFromDb(): LiveData<GuestWithVirtualKeys> {
                return guestDao.observeById(guestId)
            }
        }.resultLiveData
    }

    /**
     * Get a list of guests with their virtual keys for the current unit (residence).
     */
    override fun getGuestsForCurrentUnit(forceRefresh: Boolean)
            : LiveData<Resource<List<GuestWithVirtualKeys>>> {
        // Shared by every emission of the unit id. It receives a value only on ERROR, so while the
        // unit id is loading, observers see no new value.
        val result = MutableLiveData<Resource<List<GuestWithVirtualKeys>>>()

        // When a new unit id arrives, switchMap drops the previous loadGuestsForUnit source, so
        // only the latest unit's guests are emitted.
        return Transformations.switchMap(unitRepository.getCurrentUnitId()) {
            val unitId = it.data
            if (it.status != Status.SUCCESS || unitId == null) {
                if (it.status == Status.ERROR) {
                    result.value =
                            Resource.error(it.message, null,
                                it.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                            )
                }
                return@switchMap result
            }
            loadGuestsForUnit(unitId, forceRefresh)
        }
    }

    /**
     * Creates a guest for the current residency, and then creates a virtual key for the created
     * guest.
     *
     * @param pendingGuest The guest to be created.
     * @param pendingVirtualKey The virtual key to be created for the guest.
     */
    override fun createGuestForCurrentUnit(
        pendingGuest: PendingGuest,
        pendingVirtualKey: PendingVirtualKey
    ): LiveData<Resource<Boolean>> {
        // A single result object serves all three nested stages, and each stage's failure is
        // written into it. Every error path defaults the error code to UNKNOWN_ERROR_CODE.
        val result = MutableLiveData<Resource<Boolean>>()
        return Transformations.switchMap(unitRepository.getCurrentResidencyId()) { residencyResource ->
            val residencyId = residencyResource.data
            if (residencyResource.status != Status.SUCCESS || residencyId == null) {
                if (residencyResource.status == Status.ERROR) {
                    result.value = Resource.error(residencyResource.message, null,
                        residencyResource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                }
                return@switchMap result
            }
            // Guest creation starts only after the residency id is SUCCESS and non-null. A LOADING
            // emission returns the result without changing it.
            Transformations.switchMap(createGuestOnServer(residencyId, pendingGuest)) createGuest@ { createdGuestResource ->
                val createdGuestId = createdGuestResource.data
                if (createdGuestResource.status != Status.SUCCESS || createdGuestId == null) {
                    if (createdGuestResource.status == Status.ERROR) {
                        result.value = Resource.error(createdGuestResource.message,
                            false, createdGuestResource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                        )
                    }
                    return@createGuest result
                }
                // The virtual key is created only after the server has returned the new guest's
                // id. If key creation fails, the guest already created stays on the server.
                Transformations.switchMap(virtualKeyRepository.createVirtualKeyForCurrentUnit(
                    createdGuestId, pendingVirtualKey)) createVirtualKey@ { virtualKeyResource ->
                    val virtualKeyId = virtualKeyResource.data
                    if (virtualKeyResource.status != Status.SUCCESS || virtualKeyId == null) {
                        if (virtualKeyResource.status == Status.ERROR) {
                            result.value = Resource.error(virtualKeyResource.message,
                                false, virtualKeyResource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                            )
                        }
                        return@createVirtualKey result
                    }
                    // This value is posted, so observers get success on a later main-thread pass.
                    // The error branches set their values at once.
                    result.postValue(Resource.success(true))
                    result
                }
            }
        }
    }

    /**
     * The server is not asked to edit the guest in place. Instead the cached guest and keys are
     * read, the guest is deleted on the server and created again under the same host residency,
     * and each key is recreated. The resulting id is the new guest's id, which is not the old
     * guestId.
     */
    override fun updateGuestDetailsForGuest(
        guestId: Long,
        firstName: String,
        lastName: String,
        email: String,
        phone: String?
    ): LiveData<Resource<Long>> {
        val result = MutableLiveData<Resource<Long>>()

        val residentialGuest = MutableLiveData<GuestWithVirtualKeys?>()
        // Reading the database on the main thread is avoided. The row is posted, which then
        // triggers the switchMap below.
        executors.diskIO().execute {
            // Pull the guest and virtual keys from local db
            residentialGuest.postValue(guestDao.findById(guestId))
        }
        return Transformations.switchMap(residentialGuest) { guestAndVirtualKeys ->
            if (guestAndVirtualKeys == null) {
                result.value = Resource.error("Guest does not exist for given id.",
                    null, SollarixErrorCode.UNKNOWN_ERROR_CODE)
                return@switchMap result
            }

            // Construct new guest
            val pendingGuest = PendingGuest(firstName, lastName, email)
            if (phone != null) {
                pendingGuest.phone = phone
            }
            // Reused so the recreated guest is attached to the same residency as the one being
            // replaced.
            val hostResidencyId = guestAndVirtualKeys.guest.hostResidencyId

            // Construct new virtual keys
            val pendingVirtualKeys: MutableList<PendingVirtualKey> = mutableListOf()
            guestAndVirtualKeys.virtualKeys.forEach {
                val virtualKey = it.virtualKey
                val virtualKeyStartDate =
                    TimeUtils.formatServerDateStringToDate(virtualKey.startDate)
                // A start date that cannot be parsed aborts the whole update before anything is
                // deleted on the server.
                if (virtualKeyStartDate == null) {
                    result.value = Resource.error("Error parsing existing start date.",
                        null, SollarixErrorCode.UNKNOWN_ERROR_CODE)
                    return@switchMap result
                }
                // A start date in the past is replaced with the current date
                val newKeyStartDate = if (DateTime(virtualKeyStartDate).isBeforeNow) {
                    TimeUtils.formatDateToServerDateString(Date())
                } else {
                    virtualKey.startDate
                }
                // The third argument is true only when both startTime and endTime are empty
                // strings. Access options are rebuilt from the cached option entities rather than
                // fetched again.
                pendingVirtualKeys.add(PendingVirtualKey(
                    newKeyStartDate, virtualKey.endDate,
                    virtualKey.startTime == "" && virtualKey.endTime == "",
                    virtualKey.startTime, virtualKey.endTime, virtualKey.daysOfWeek,
                    pendingAccessOptions = it.accessOptions.map { accessOptionEntity ->
                        BuildingAccessOption(accessOptionEntity.accessOptionId,
                            accessOptionEntity.name, accessOptionEntity.description,
                            accessOptionEntity.buildingId)
                    }
                ))
            }

            // Delete old guest
            Transformations.switchMap(accessManagementService.deleteGuest(guestId)) deleteGuest@ { deleteResponse ->
                if (deleteResponse !is ApiEmptyResponse) {
                    result.value = Resource.error((deleteResponse as? ApiErrorResponse)?.errorMessage, null,
                        (deleteResponse as? ApiErrorResponse)?.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                    return@deleteGuest result
                }
                // The local row is deleted on the disk thread without waiting. Creating the new
                // guest goes ahead at the same time.
                executors.diskIO().execute {
                    guestDao.deleteById(guestId)
                }

                // Create new guest and virtual key(s)
                Transformations.switchMap(createGuestOnServer(hostResidencyId,
                    pendingGuest)) retrieveCreatedGuestId@ { createdGuestResource ->
                    val createdGuestId = createdGuestResource.data
                    if (createdGuestResource.status != Status.SUCCESS || createdGuestId == null) {
                        if (createdGuestResource.status == Status.ERROR) {
                            // The error resource from createGuestOnServer is passed on as it is,
                            // with its message and code.
                            result.value = createdGuestResource
                        }
                        return@retrieveCreatedGuestId result
                    }
                    // Keys are created in order on the computation executor. Keys made before a
                    // failure remain on the server.
                    Transformations.switchMap(createVirtualKeysOnServer(createdGuestId,
                        pendingVirtualKeys)) createVirtualKeys@ { createVirtualKeysResource ->
                        if (createVirtualKeysResource.status == Status.ERROR ||
                            createVirtualKeysResource.data == null) {
                            result.value = Resource.error(createVirtualKeysResource.message, null,
                                createVirtualKeysResource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                            )
                            return@createVirtualKeys result
                        }
                        // Success means the new guest was created and every rebuilt key was
                        // created too.
                        result.value = Resource.success(createdGuestId)
                        result
                    }
                }
            }
        }
    }

    override fun saveGuestBeingCreatedTemporarily(pendingGuest: PendingGuest) {
        guestBeingCreated.value = pendingGuest
    }

    override fun getGuestBeingCreated(): MutableLiveData<PendingGuest> {
        return guestBeingCreated
    }

    override fun deleteGuestBeingCreated() {
        guestBeingCreated.value = null
    }

    /**
     * The response is handled on the disk thread so the local delete stays off the main thread,
     * and each outcome is posted to result. The local row is removed only when the server returns
     * ApiEmptyResponse.
     */
    override fun deleteGuest(guestId: Long): LiveData<Resource<Boolean>> {
        val result = MutableLiveData<Resource<Boolean>>()

        val deleteResource = accessManagementService.deleteGuest(guestId)
        return Transformations.switchMap(deleteResource) {
            executors.diskIO().execute {
                if (it is ApiEmptyResponse) {
                    guestDao.deleteById(guestId)
                    result.postValue(Resource.success(true))
                } else if (it is ApiErrorResponse) {
                    result.postValue(Resource.error(it.errorMessage, false,
                        it.errorCode))
                } else {
                    // Covers any response that is neither empty nor an error, such as a success
                    // that carries a body.
                    result.postValue(Resource.error("Error deleting guest.", false,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE))
                }
            }
            result
        }
    }

    /**
     * Turns the raw create-guest response into a Resource holding the new guest's id. The returned
     * guest is cached on the disk thread, and success is emitted before that write finishes.
     */
    private fun createGuestOnServer(residencyId: Long, guest: PendingGuest)
            : LiveData<Resource<Long>> {
        val result = MutableLiveData<Resource<Long>>()

        val createGuestResource = accessManagementService.createGuest(
            GuestBody(
                residencyId, guest.firstName, guest.lastName, guest.phone, guest.email
            )
        )
        return Transformations.switchMap(createGuestResource) { resource ->
            if (resource is ApiSuccessResponse) {
                val createdGuest = resource.body
                executors.diskIO().execute {
                    cacheGuests(listOf(createdGuest))
                }
                result.value = Resource.success(createdGuest.id)
            } else {
                // Any response that is not ApiSuccessResponse, ApiEmptyResponse included, becomes
                // an error. Its message is null unless the response is an ApiErrorResponse.
                result.value = Resource.error((resource as? ApiErrorResponse)?.errorMessage, null,
                    (resource as? ApiErrorResponse)?.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
            }
            result
        }
    }

    /**
     * The result is returned straight away and filled in later by CreateVirtualKeysTask through
     * postValue.
     */
    private fun createVirtualKeysOnServer(guestId: Long,
                                          pendingVirtualKeys: List<PendingVirtualKey>)
    : LiveData<Resource<Boolean>> {
        val result = MutableLiveData<Resource<Boolean>>()

        // The work runs on the computation executor because VirtualKeyCreator is called
        // synchronously, once per key.
        executors.computation().execute(CreateVirtualKeysTask(guestId, pendingVirtualKeys, result))

        return result
    }

    /**
     * Loads the guests hosted by one unit. A server fetch replaces the whole local guest and key
     * cache with the returned list.
     */
    private fun loadGuestsForUnit(unitId: Long, forceRefresh: Boolean)
            : LiveData<Resource<List<GuestWithVirtualKeys>>> {
        return object : NetworkBoundResource<List<GuestWithVirtualKeys>, List<GuestResponse>>(
            executors) {
            override fun saveCallResult(item: List<GuestResponse>) {
                // Clear db
                guestDao.deleteAll()
                virtualKeyDao.deleteAll()
                cacheGuests(item)
            }

            override fun shouldFetch(list: List<GuestWithVirtualKeys>?): Boolean {
                return forceRefresh || list == null
            }

            override fun createCall(): LiveData<ApiResponse<List<GuestResponse>>> {
                return unitService.getGuests(unitId)
            }

            override fun loadFromDb(): LiveData<List<GuestWithVirtualKeys>> {
                return guestDao.observeByHostUnitId(unitId)
            }
        }.resultLiveData
    }

    /**
     * Upserts all guests first, then each guest's keys. Each key is stored together with its
     * access options.
     */
    private fun cacheGuests(guests: List<GuestResponse>) {
        guestDao.upsertAll(guests.map {
            Guest(it)
        })
        guests.forEach { guest ->
            guest.virtualKeys.forEach { key ->
                cacheVirtualKey(key)
            }
        }
    }

    private fun cacheVirtualKey(virtualKeyResponse: VirtualKeyResponse) {
        // Save the virtual key
        virtualKeyDao.upsert(VirtualKey(virtualKeyResponse))
        // Save the access options
        buildingAccessOptionDao.upsertAll(virtualKeyResponse.accessOptions
            .map { BuildingAccessOption(it) })
        // The key's old join rows are cleared first so that options removed on the server do not
        // stay linked. The building options are upserted before this so the join rows refer to
        // stored options.
        virtualKeyAccessOptionDao.deleteByVirtualKeyId(virtualKeyResponse.id)
        virtualKeyAccessOptionDao.upsertAll(virtualKeyResponse.accessOptions.map {
            VirtualKeyAccessOption(virtualKeyResponse.id, it)
        })
    }

    /**
     * Creates each pending key against the server on the calling background thread and reports one
     * combined outcome. With an empty list it posts success right away.
     */
    private inner class CreateVirtualKeysTask(private val guestId: Long,
                                      private val pendingVirtualKeys: List<PendingVirtualKey>,
                                      private val result: MutableLiveData<Resource<Boolean>>)
        : Runnable {
        override fun run() {
            pendingVirtualKeys.forEach {
                // Keys are created one after another; the first failure stops the rest
                val localResult = VirtualKeyCreator.createVirtualKey(guestId, it, accessManagementService)

                val data = localResult.data
                if (localResult.status != Status.SUCCESS || data == null) {
                    // The failing key's message and code are posted, and the keys already created
                    // are neither undone nor reported.
                    result.postValue(Resource.error(localResult.message, false,
                        localResult.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE))
                    return
                }
                // Cache created virtual key
                executors.diskIO().execute(CacheVirtualKeyTask(data))
            }
            result.postValue(Resource.success(true))
        }

        /**
         * Runs cacheVirtualKey for a single created key on the disk executor.
         */
        private inner class CacheVirtualKeyTask(private val response: VirtualKeyResponse)
            : Runnable {
            override fun run() {
                cacheVirtualKey(response)
            }
        }
    }
}

/*
 * Implements the unit repository over local DAOs, Retrofit services and a preferences store, and
 * exposes its results as LiveData wrapped in Resource. The selected unit id sits at the centre. It
 * is kept in the "selectedUnitId" preference, checked against the account's residencies, and
 * published through the shared current-unit-id LiveData. The current unit, residency, access
 * options and name lookups are all derived from that LiveData with switchMap. Blocking network
 * calls run on the computation executor and database work on the disk executor, and both post
 * their outcomes with postValue. switchMap callbacks run on the main thread and set values
 * directly. A change of selected unit, or an empty assortment table, starts a background
 * assortment refresh.
 */
package com.sollarix.core.repository.unit

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.sollarix.core.access.AssortmentApi
import com.sollarix.core.access.BuildingApi
import com.sollarix.core.access.UnitApi
import com.sollarix.core.dao.BuildingAccessOptionDao
import com.sollarix.core.data.assortment.AssortmentDao
import com.sollarix.core.hub.HubDao
import com.sollarix.core.key.cache.MobileKeyDao
import com.sollarix.core.data.residency.ResidencyDao
import com.sollarix.core.executor.AppExecutors2
import com.sollarix.core.livedata.NetworkBoundResource
import com.sollarix.core.livedata.api.ApiErrorResponse
import com.sollarix.core.livedata.api.ApiResponse
import com.sollarix.core.livedata.api.ApiSuccessResponse
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.accessoption.BuildingAccessOption
import com.sollarix.core.model.assortment.Assortment
import com.sollarix.core.model.hub.Hub
import com.sollarix.core.model.residency.Residency
import com.sollarix.core.model.unit.Unit
import com.sollarix.core.model.unit.UnitWithHubs
import com.sollarix.core.repository.account.AccountRepository
import com.sollarix.core.service.request.ResidencyBody
import com.sollarix.core.service.response.AccessOptionResponse
import com.sollarix.core.service.response.AssortmentResponse
import com.sollarix.core.service.response.BuildingResponse
import com.sollarix.core.service.response.UnitResponse
import retrofit2.Call
import retrofit2.Response
import timber.log.Timber

/**
 * The two injected MutableLiveData instances are shared state. The current-unit-id paths write to
 * unitRepositoryCurrentUnitIdLiveData and usually return it. Adding, deleting and reloading
 * residencies all update unitRepositoryResidenciesForAvailableUnitsLiveData. So a change made
 * through one call is seen by observers obtained from another.
 */
class DefaultUnitRepository(
    private val accountRepository: AccountRepository,
    private val assortmentDao: AssortmentDao,
    private val buildingAccessOptionDao: BuildingAccessOptionDao,
    private val hubDao: HubDao,
    private val residencyDao: ResidencyDao,
    private val saltoSvnMobileKeyDao: MobileKeyDao,
    private val unitDao: UnitDao,
    private val assortmentService: AssortmentApi,
    private val buildingService: BuildingApi,
    private val unitService: UnitApi,
    private val executorProvider: AppExecutors2,
    private val unitRepositorySharedPreferences: SharedPreferences,
    private val unitRepositoryCurrentUnitIdLiveData: MutableLiveData<Resource<Long>>,
    private val unitRepositoryResidenciesForAvailableUnitsLiveData: MutableLiveData<Resource<List<Residency>>>
) : UnitRepository {

    /**
     * The network call is keyed by the unit id, while cached rows are read and replaced by
     * building id, so both ids must describe the same unit.
     */
    private fun fetchAccessOptions(
        unitId: Long,
        buildingId: Long
    ): LiveData<Resource<List<BuildingAccessOption>>> {
        return object : NetworkBoundResource<List<BuildingAccessOption>, List<AccessOptionResponse>>(
            executorProvider) {
            override fun createCall(): LiveData<ApiResponse<List<AccessOptionResponse>>> =
                unitService.getAccessOptions(unitId)

            override fun loadFromDb(): LiveData<List<BuildingAccessOption>> =
                buildingAccessOptionDao.observeByBuildingId(buildingId)

            override fun saveCallResult(item: List<AccessOptionResponse>) {
                // Deleting the building's rows before upserting means options the server no longer
                // returns also disappear locally; an empty response leaves the building with no
                // options.
                buildingAccessOptionDao.deleteByBuildingId(buildingId)
                buildingAccessOptionDao.upsertAll(item.map { BuildingAccessOption(it) })
            }

            /**
             * Returns true for any cached value, null included, so a fetch is requested on every
             * load whatever the cache holds.
             */
            override fun shouldFetch(data: List<BuildingAccessOption>?): Boolean = true
        }.resultLiveData
    }

    // Helper function to emit the new current unit id and trigger the update of assortments if required.
    private fun emitCurrentUnitId(unitId: Long) {
        Timber.d("In the emit for current unit id")
        // The check runs on the disk executor because assortmentDao.count() queries the database;
        // the cached id is -1 when nothing has been published. Example: cached 5 and requested 5
        // with 12 assortments stored does nothing. Cached 5 and requested 7 refreshes assortments
        // and posts 7. Cached 7 and requested 7 with zero assortments refreshes but posts nothing.
        val task = {
            val unitIdFromCache = unitRepositoryCurrentUnitIdLiveData.value?.data ?: -1L
            val assortmentCount = assortmentDao.count()
            if (unitIdFromCache != unitId || assortmentCount <= 0) {
                // A thrown exception or an unsuccessful response ends this job before any database
                // write, so stored assortments and mobile keys stay as they were.
                val assortmentTask = Runnable {
                    val assortmentsResponse = try {
                        assortmentService.getAssortmentsCall().execute()
                    } catch (e: Exception) {
                        Timber.e("Error updating assortments from backend.")
                        null
                    }
                    // Do not want to hit the db if getting the assortments data has failed.
                    if (assortmentsResponse == null) return@Runnable
                    if (!assortmentsResponse.isSuccessful) {
                        Timber.e(
                            "Error updating assortments from backend: "
                                    + assortmentsResponse.errorBody().toString()
                        )
                        return@Runnable
                    }
                    val assortments: List<AssortmentResponse>? = assortmentsResponse.body()
                    // Mobile keys are cleared along with the assortments before the new set is
                    // written; a null body skips all three writes.
                    if (assortments != null) {
                        saltoSvnMobileKeyDao.clear()
                        assortmentDao.deleteAll()
                        assortmentDao.upsertAll(assortments.map { Assortment(it) })
                    }
                }
                // The refresh is handed to the computation executor and not awaited, so the new
                // unit id can be posted before the assortments are replaced.
                executorProvider.computation().execute(assortmentTask)
                if (unitIdFromCache != unitId) {
                    Timber.d("Unit id changed from $unitIdFromCache to $unitId, emitting")
                    // postValue is needed because this runs on a disk executor thread, not the
                    // main thread.
                    unitRepositoryCurrentUnitIdLiveData.postValue(Resource.success(unitId))
                }
            }
        }
        executorProvider.diskIO().execute(task)
    }

    /**
     * Stores the unit, then each hub one by one; a null hub list stores only the unit.
     */
    private fun saveUnit(response: UnitResponse) {
        unitDao.upsert(Unit(response))
        response.hubs?.forEach { hubDao.upsert(Hub(it)) }
    }

    /**
     * Returns (building name, unit name) in that order from two sequential blocking calls: the
     * unit first, to learn its building id, then that building. It must run off the main thread. A
     * successful status with a null body counts as a failure, and failures of either step reach
     * the caller as a thrown Exception whose message names the unit id.
     */
    @Throws(Exception::class)
    private fun fetchBuildingAndUnitNames(unitId: Long): Pair<String, String> {
        val errorMessageOnFailure = "Error retrieving building name for unit id $unitId"

        val unitResponse = fetchUnit(unitId)

        val buildingResponse: Response<BuildingResponse>
        try {
            buildingResponse = buildingService.getBuildingCall(unitResponse.building).execute()
        } catch (e: Exception) {
            Timber.e(errorMessageOnFailure)
            throw(Exception(errorMessageOnFailure))
        }

        val buildingResponseBody = buildingResponse.body()
        if (!buildingResponse.isSuccessful || buildingResponseBody == null) {
            Timber.e(errorMessageOnFailure)
            throw(Exception(errorMessageOnFailure))
        }

        return Pair(buildingResponseBody.name, unitResponse.name)
    }

    /**
     * Only creating the call is wrapped, so an exception thrown by execute() itself reaches the
     * caller unchanged. An unsuccessful status or a null body becomes an Exception with this
     * method's message.
     */
    @Throws(Exception::class)
    private fun fetchUnit(unitId: Long): UnitResponse {
        val errorMessageOnFailure = "Error retrieving unit for unit id $unitId"
        val unitCall: Call<UnitResponse>
        try {
            unitCall = unitService.getUnit(unitId)
        } catch (e: Exception) {
            Timber.e(errorMessageOnFailure)
            throw(Exception(errorMessageOnFailure))
        }

        val unitResponse = unitCall.execute()

        val unitResponseBody = unitResponse.body()
        if (!unitResponse.isSuccessful || unitResponseBody == null) {
            Timber.e(errorMessageOnFailure)
            throw(Exception(errorMessageOnFailure))
        }

        return unitResponseBody
    }

    /**
     * Emits once per response from createResidency. The result is worked out on the disk executor
     * and posted into the same data instance that the switchMap callback returns at once.
     */
    override fun addRoommate(
        unitId: Long,
        firstName: String,
        lastName: String,
        emailAddress: String
    ): LiveData<Resource<Boolean>> {
        val data = MutableLiveData<Resource<Boolean>>()
        return Transformations.switchMap(
            unitService.createResidency(
                unitId,
                ResidencyBody(
                    firstName,
                    lastName,
                    emailAddress
                )
            )
        ) { response ->
            executorProvider.diskIO().execute {
                if (response is ApiSuccessResponse) {
                    // The new residency is added to the shared list only when that list holds a
                    // successful result. A loading or error state is left alone, and the roommate
                    // result is still reported as success.
                    unitRepositoryResidenciesForAvailableUnitsLiveData.value?.let { liveDataResource ->
                        if (liveDataResource.status == Status.SUCCESS) {
                            val residencies = liveDataResource.data?.toMutableList()
                            residencies?.add(Residency(response.body))
                            unitRepositoryResidenciesForAvailableUnitsLiveData.postValue(
                                Resource.success(residencies)
                            )
                        }
                    }
                    data.postValue(Resource.success(true))
                } else {
                    // A non-success response that is not an ApiErrorResponse gives an error with a
                    // null message and the unknown error code; false is carried as the data.
                    data.postValue(
                        Resource.error(
                            (response as? ApiErrorResponse)?.errorMessage,
                            false,
                            (response as? ApiErrorResponse)?.errorCode
                                ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                        )
                    )
                }
            }
            data
        }
    }

    /**
     * The server delete runs on the computation executor. A thrown exception or an HTTP error
     * posts an error and returns before any local change, so the shared list and the database stay
     * untouched.
     */
    override fun deleteResidency(residency: Residency): LiveData<Resource<Boolean>> {
        val data = MutableLiveData<Resource<Boolean>>()
        executorProvider.computation().execute {
            val deleteResidencyResponse = try {
                unitService.deleteResidency(
                    residency.unit,
                    residency.id
                ).execute()
            } catch (e: Exception) {
                data.postValue(
                    Resource.error(
                        e.message,
                        false,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                )
                return@execute
            }
            if (!deleteResidencyResponse.isSuccessful) {
                data.postValue(
                    Resource.error(
                        deleteResidencyResponse.errorBody()?.string(),
                        false,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                )
                return@execute
            }
            // After a successful delete, the shared list is filtered by residency id first, then
            // the database row is removed, then success is posted. A shared list with null data
            // becomes an empty list; one in loading or error state is not touched.
            executorProvider.diskIO().execute {
                unitRepositoryResidenciesForAvailableUnitsLiveData.value?.let { liveDataResource ->
                    if (liveDataResource.status == Status.SUCCESS) {
                        unitRepositoryResidenciesForAvailableUnitsLiveData.postValue(
                            Resource.success(
                                liveDataResource.data?.filter {
                                    it.id != residency.id
                                } ?: emptyList()
                            )
                        )
                    }
                }
                residencyDao.deleteById(residency.id)
                data.postValue(Resource.success(true))
            }
        }
        return data
    }

    override fun getAccessOptionsForCurrentUnit(): LiveData<Resource<List<BuildingAccessOption>>> {
        val data = MutableLiveData<Resource<List<BuildingAccessOption>>>()
        // An error on the current unit is forwarded with an empty list. A resource with no unit
        // yet returns data unchanged, so observers keep the last value. Once a unit is known, that
        // unit's access options become the source.
        return Transformations.switchMap(getCurrentUnit()) { resource ->
            val unitWithHubs = resource.data
            return@switchMap if (resource.status == Status.ERROR) {
                data.value = Resource.error(
                    resource.message,
                    emptyList(),
                    resource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
                data
            } else if (unitWithHubs == null) {
                data
            } else {
                fetchAccessOptions(unitWithHubs.unit.id, unitWithHubs.unit.building)
            }
        }
    }

    override fun getAvailableUnits(): LiveData<Resource<List<Long>>> {
        val data = MutableLiveData<Resource<List<Long>>>()
        // The same data instance is given to the mapper and returned for every emission, so
        // observers see one continuous stream of unit id lists.
        return Transformations.switchMap(accountRepository.getAccountResidencies(),
            ResidencyUnitIdsMapper(data)
        )
    }

    override fun getBuildingNamesForUnits(
        unitIdList: List<Long>
    ): LiveData<Resource<List<String>>> {
        val data = MutableLiveData<Resource<List<String>>>()
        // Looks up each unit's names in turn, keeping input order. The first failure drops the
        // whole list and posts an error with null data, and an empty id list posts a success with
        // an empty list.
        val task: () -> kotlin.Unit = {
            try {
                val buildingNames: MutableList<String> = mutableListOf()
                unitIdList.forEach { unitId ->
                    val (buildingName, _) = fetchBuildingAndUnitNames(unitId)
                    buildingNames.add(buildingName)
                }
                data.postValue(Resource.success(buildingNames))
            } catch (e: Exception) {
                data.postValue(
                    Resource.error(
                        e.message,
                        null,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                )
            }
        }

        executorProvider.computation().execute(task)
        return data
    }

    override fun getBuildingUnitNamePairForCurrentUnit():
            LiveData<Resource<Pair<String, String>>> {
        val data = MutableLiveData<Resource<Pair<String, String>>>()
        // Each current unit id that is not an error starts a new background lookup that posts into
        // the same data. An error is forwarded directly, and a resource without an id leaves data
        // unchanged.
        return Transformations.switchMap(getCurrentUnitId()) { resource ->
            val unitId = resource.data
            return@switchMap if (resource.status != Status.ERROR && unitId != null) {
                executorProvider.computation().execute {
                    val result: Resource<Pair<String, String>>
                    try {
                        result = Resource.success(fetchBuildingAndUnitNames(unitId))
                    } catch (e: Exception) {
                        // The failure message comes from fetchBuildingAndUnitNames, so it names
                        // the unit id that failed.
                        data.postValue(
                            Resource.error(
                                e.message,
                                null,
                                SollarixErrorCode.UNKNOWN_ERROR_CODE
                            )
                        )
                        return@execute
                    }
                    data.postValue(result)
                }
                data
            } else {
                if (resource.status == Status.ERROR) {
                    data.value = Resource.error(
                        resource.message,
                        null,
                        resource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                }
                data
            }
        }
    }

    override fun getBuildingUnitNamePairForUnit(
        unitId: Long
    ): LiveData<Resource<Pair<String, String>>> {
        val data = MutableLiveData<Resource<Pair<String, String>>>()
        // A one-off lookup that posts a single result, success or error, from the computation
        // executor.
        val task: () -> kotlin.Unit = {
            val result: Resource<Pair<String, String>> = try {
                Resource.success(fetchBuildingAndUnitNames(unitId))
            } catch (e: Exception) {
                Resource.error(
                    e.message,
                    null,
                    SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
            }
            data.postValue(result)
        }
        executorProvider.computation().execute(task)
        return data
    }

    /**
     * Keeps both names for each unit, in input order; any failure posts an error whose data is an
     * empty list rather than null.
     */
    override fun getBuildingUnitNamePairs(
        unitIdList: List<Long>
    ): LiveData<Resource<List<Pair<String, String>>>> {
        val data = MutableLiveData<Resource<List<Pair<String, String>>>>()
        val task: () -> kotlin.Unit = {
            try {
                val pairs: MutableList<Pair<String, String>> = mutableListOf()
                unitIdList.forEach { unitId ->
                    val buildingUnitPair = fetchBuildingAndUnitNames(unitId)
                    pairs.add(buildingUnitPair)
                }
                data.postValue(Resource.success(pairs))
            } catch (e: Exception) {
                data.postValue(
                    Resource.error(
                        e.message,
                        emptyList(),
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                )
            }
        }

        executorProvider.computation().execute(task)
        return data
    }

    override fun getCurrentResidency(): LiveData<Resource<Residency>> {
        val data = MutableLiveData<Resource<Residency>>()
        // Proceeds only on a SUCCESS id: loading leaves data unchanged and an error is forwarded
        // with null data.
        return Transformations.switchMap(getCurrentUnitId()) { resource ->
            val unitId = resource.data
            return@switchMap if (resource.status != Status.SUCCESS || unitId == null) {
                if (resource.status == Status.ERROR) {
                    data.value = Resource.error(
                        resource.message,
                        null,
                        resource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                }
                data
            } else {
                // Once an id is known, that unit's residency row is observed from the database, so
                // later database changes show up here; a missing row becomes an error resource.
                Transformations.switchMap(residencyDao.getByUnit(unitId)) { residency ->
                    if (residency == null) {
                        data.value = Resource.error(
                            "Residency could not be found for unit",
                            null,
                            SollarixErrorCode.UNKNOWN_ERROR_CODE
                        )
                    } else {
                        data.value = Resource.success(residency)
                    }
                    data
                }

            }
        }
    }

    override fun getCurrentResidencyId(): LiveData<Resource<Long>> {
        val data = MutableLiveData<Resource<Long>>()
        // Feeds getCurrentResidency into ResidencyIdMapper, which reuses one result instance for
        // every emission.
        return Transformations.switchMap(getCurrentResidency(),
            ResidencyIdMapper(data)
        )
    }

    override fun getCurrentUnit(): LiveData<Resource<UnitWithHubs>> {
        val data = MutableLiveData<Resource<UnitWithHubs>>()
        // An error id is forwarded. Otherwise a known id is swapped for the network-bound unit
        // resource, and a null id returns the still empty data.
        return Transformations.switchMap(getCurrentUnitId()) { resource ->
            val unitId = resource.data
            return@switchMap if (resource.status == Status.ERROR) {
                data.value = Resource.error(
                    resource.message,
                    null,
                    resource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
                data
            } else {
                unitId?.let {
                    getUnit(it)
                } ?: data
            }
        }
    }

    override fun getCurrentUnitId(): LiveData<Resource<Long>> {
        // -1 marks that no unit has been stored in the preference.
        val persistedUnitId = unitRepositorySharedPreferences.getLong("selectedUnitId", -1)
        // If the user explicitly selected their unit, then we should use that value.
        return if (persistedUnitId != -1L) {
            // When the shared LiveData already holds the persisted id, it is returned as is and no
            // residency lookup starts; otherwise the id is checked again against the account's
            // residencies.
            if (unitRepositoryCurrentUnitIdLiveData.value?.data == persistedUnitId) return unitRepositoryCurrentUnitIdLiveData
            selectCurrentUnit(persistedUnitId)
        } else {
            // If there is no persisted unit id, then just choose the first one.
            var unitSelected = false
            // The unitSelected flag is captured by this lambda. Only the first successful,
            // non-empty residency list seen by this returned LiveData makes the choice. Later
            // emissions still return the shared LiveData but change nothing.
            Transformations.switchMap(accountRepository.getAccountResidencies())
            { resource ->
                val residencies = resource.data
                when {
                    // Loading, error, null and empty lists all choose nothing; only an error is
                    // written to the shared id.
                    resource.status != Status.SUCCESS || residencies == null
                            || residencies.isEmpty() -> {
                        if (resource.status == Status.ERROR) {
                            unitRepositoryCurrentUnitIdLiveData.value = Resource.error(
                                resource.message,
                                null,
                                resource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                            )
                        }
                    }
                    unitSelected -> {
                        // If we already have selected a unit, dont do it again.
                    }
                    else -> {
                        unitSelected = true
                        val residency = residencies.firstOrNull()
                        if (residency == null) {
                            val errorMessage = "No available residencies for the current user."
                            Timber.e(errorMessage)
                            unitRepositoryCurrentUnitIdLiveData.value = Resource.error(
                                errorMessage,
                                null,
                                SollarixErrorCode.UNKNOWN_ERROR_CODE
                            )
                        } else {
                            // Storing the choice sends later calls down the persisted branch
                            // through selectCurrentUnit. Example: residencies for units 4 and 9
                            // store 4.
                            unitRepositorySharedPreferences.edit()
                                .putLong("selectedUnitId", residency.unit).apply()
                            emitCurrentUnitId(residency.unit)
                        }
                    }
                }
                // Every branch returns the shared LiveData; a newly chosen id reaches it later
                // through the post in emitCurrentUnitId.
                unitRepositoryCurrentUnitIdLiveData
            }
        }
    }

    override fun getResidenciesForAvailableUnits(): LiveData<Resource<List<Residency>>> {
        // Each successful, non-empty list of unit ids starts a new background job. The job fetches
        // residencies unit by unit and merges them in id order.
        return Transformations.switchMap(getAvailableUnits()) { resource ->
            val unitIds = resource.data
            return@switchMap when {
                resource.status == Status.SUCCESS && unitIds != null
                        && unitIds.isNotEmpty() -> {
                    val ticket = Runnable {
                        val residencies: MutableList<Residency> = mutableListOf()
                        unitIds.forEach { unitId ->
                            val residencyListCall: Response<List<Residency>>
                            // The first thrown exception or failed response posts an error with an
                            // empty list and skips the remaining units, so no partial list is
                            // published. Example: units [2, 5] where 5 fails give an error, not
                            // unit 2's residencies.
                            try {
                                residencyListCall = unitService.getResidencies(unitId).execute()
                            } catch (e: Exception) {
                                unitRepositoryResidenciesForAvailableUnitsLiveData.postValue(
                                    Resource.error(
                                        e.message,
                                        emptyList(),
                                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                                    )
                                )
                                return@Runnable
                            }

                            val responseBody = residencyListCall.body()
                            if (!residencyListCall.isSuccessful || responseBody == null) {
                                unitRepositoryResidenciesForAvailableUnitsLiveData.postValue(
                                    Resource.error(
                                        residencyListCall.errorBody()?.string(),
                                        emptyList(),
                                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                                    )
                                )
                                return@Runnable
                            }
                            residencies.addAll(responseBody)
                        }
                        unitRepositoryResidenciesForAvailableUnitsLiveData.postValue(
                            Resource.success(residencies)
                        )
                    }
                    executorProvider.computation().execute(ticket)
                    unitRepositoryResidenciesForAvailableUnitsLiveData
                }
                resource.status == Status.SUCCESS -> {
                    // A successful but empty id list is published straight away as an empty
                    // success, with no network call.
                    unitRepositoryResidenciesForAvailableUnitsLiveData.value = Resource.success(emptyList())
                    unitRepositoryResidenciesForAvailableUnitsLiveData
                }
                else -> {
                    // A loading resource leaves the shared list as it is; only an error replaces
                    // it.
                    val status = resource.status
                    if (status == Status.ERROR) {
                        unitRepositoryResidenciesForAvailableUnitsLiveData.value = Resource.error(
                            resource.message,
                            emptyList(),
                            resource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                        )
                    }
                    unitRepositoryResidenciesForAvailableUnitsLiveData
                }
            }
        }
    }

    override fun getUnit(unitId: Long): LiveData<Resource<UnitWithHubs>> {
        // Unit rows with hubs are observed by id, and each fetched response is written through
        // saveUnit; shouldFetch returns true for any cached value.
        return object : NetworkBoundResource<UnitWithHubs, UnitResponse>(executorProvider) {
            override fun saveCallResult(item: UnitResponse) =
                this@DefaultUnitRepository.saveUnit(item)

            override fun shouldFetch(data: UnitWithHubs?) = true

            override fun createCall(): LiveData<ApiResponse<UnitResponse>> =
                unitService.observeUnit(unitId)

            override fun loadFromDb(): LiveData<UnitWithHubs> = unitDao.findLiveDataById(unitId)
        }.resultLiveData
    }

    override fun getUnitIdNamePairs(unitIdList: List<Long>
    ): LiveData<Resource<List<Pair<Long, String>>>> {
        val intermediateLiveData = MutableLiveData<Resource<List<Pair<Long, String>> >>()
        // Only each unit itself is fetched, with no building call, giving (unit id, unit name)
        // pairs in input order. Any failure gives an error with an empty list.
        val task = {
            var result: Resource<List<Pair<Long, String>>>
            try {
                val unitIdNamePairs = mutableListOf<Pair<Long, String>>()
                unitIdList.forEach { unitId ->
                    val unitResponse = fetchUnit(unitId)
                    unitIdNamePairs.add(Pair(unitId, unitResponse.name))
                }
                result = Resource.success(unitIdNamePairs)
            } catch (e: Exception) {
                result = Resource.error(
                    e.message,
                    emptyList(),
                    SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
            }
            intermediateLiveData.postValue(result)
        }
        executorProvider.computation().execute(task)
        return intermediateLiveData
    }

    /**
     * Checks unitId against the account's residencies and, on a match, stores and publishes it.
     * The private data instance is never given a value. It is returned when there is nothing to
     * decide (loading, an empty list, or a unit already chosen by this call), so observers see no
     * change in those cases.
     */
    override fun selectCurrentUnit(unitId: Long): LiveData<Resource<Long>> {
        var unitSelected = false
        val data = MutableLiveData<Resource<Long>>()
        return Transformations.switchMap(accountRepository.getAccountResidencies())
        { resource ->
            val residencies = resource.data
            when {
                resource.status == Status.SUCCESS && residencies != null -> {
                    if (residencies.isEmpty() || unitSelected) {
                        return@switchMap data
                    }
                    unitSelected = true
                    val residency: Residency?
                    residency = if (unitId != -1L) {
                        // Find the residency that corresponds to this unit id and select it.
                        residencies.find { it.unit == unitId }
                    } else {
                        null // Go ahead and fail here.
                    }

                    // A missing match, -1 included, publishes an error and removes the stored
                    // preference, so the next getCurrentUnitId call falls back to the first
                    // residency. Example: residencies for units 3 and 8 with unitId 5 fail here,
                    // and a later call selects 3.
                    if (residency == null) {
                        val errorMessage = "Unit id $unitId was not found in the list of " +
                                "available residencies"
                        Timber.e(errorMessage)
                        unitRepositoryCurrentUnitIdLiveData.value = Resource.error(
                            errorMessage,
                            null,
                            SollarixErrorCode.UNKNOWN_ERROR_CODE
                        )
                        unitRepositorySharedPreferences.edit().remove("selectedUnitId").apply()
                    } else {
                        // Selected a new residency, persist to shared preferences.
                        unitRepositorySharedPreferences.edit()
                            .putLong("selectedUnitId", residency.unit).apply()
                        emitCurrentUnitId(residency.unit)
                    }
                }
                // An error from the residency source is copied to the shared current-unit-id
                // LiveData.
                resource.status == Status.ERROR -> {
                    unitRepositoryCurrentUnitIdLiveData.value = Resource.error(
                        resource.message,
                        null,
                        resource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                }
                else -> return@switchMap data
            }
            // After a choice or an error, the shared current-unit-id LiveData becomes the source.
            unitRepositoryCurrentUnitIdLiveData
        }
    }
}

/*
 * Keeps routines for the current unit in step between the remote unit, feature action and feature
 * trigger services and the local DAOs, and returns every operation as LiveData of Resource. Reads
 * use NetworkBoundResource objects, and every RoutineResponse received is written locally through
 * storeRoutineResponse, which reconciles the routine's actions and triggers. Writes chain LiveData
 * with switchMap: first the current unit id or the stored routine, then rooms or service calls.
 * Blocking Retrofit execute calls run on the computation or diskIO executor and post their results
 * back. A routine being created is a PendingRoutine that the setters change in place;
 * createRoutineForCurrentUnit then creates it remotely, replaces its triggers and feature type
 * triggers, and adds its actions, in that order.
 */
package com.sollarix.core.repository.routine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.sollarix.core.access.FeatureActionApi
import com.sollarix.core.access.FeatureTriggerApi
import com.sollarix.core.access.UnitApi
import com.sollarix.core.data.assortment.AssortmentDao
import com.sollarix.core.executor.AppExecutors
import com.sollarix.core.livedata.api.ApiEmptyResponse
import com.sollarix.core.livedata.api.ApiErrorResponse
import com.sollarix.core.livedata.api.ApiResponse
import com.sollarix.core.livedata.api.ApiSuccessResponse
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.livedata.NetworkBoundResource
import com.sollarix.core.model.action.PendingRoutineAction
import com.sollarix.core.model.action.PendingRoutineActionDeletion
import com.sollarix.core.model.action.RoutineAction
import com.sollarix.core.model.device.DeviceKt
import com.sollarix.core.model.device.DeviceWithFeatures
import com.sollarix.core.model.room.RoomWithDevices
import com.sollarix.core.model.routine.PendingRoutine
import com.sollarix.core.model.routine.RecentRoutine
import com.sollarix.core.model.routine.Routine
import com.sollarix.core.model.routine.RoutineWithTriggersAndActions
import com.sollarix.core.model.trigger.FeatureTypeTrigger
import com.sollarix.core.model.trigger.PendingFeatureTypeTrigger
import com.sollarix.core.model.trigger.PendingRoutineTrigger
import com.sollarix.core.model.trigger.PendingRoutineTriggerDeletion
import com.sollarix.core.model.trigger.RoutineTrigger
import com.sollarix.core.model.trigger.RoutineTriggerType
import com.sollarix.core.repository.action.ActionRepository
import com.sollarix.core.repository.action.RoutineActionDao
import com.sollarix.core.repository.device.DeviceRepository
import com.sollarix.core.repository.feature.FeatureRepository
import com.sollarix.core.repository.room.RoomRepository
import com.sollarix.core.repository.trigger.FeatureTypeTriggerDao
import com.sollarix.core.repository.trigger.RoutineTriggerDao
import com.sollarix.core.repository.unit.UnitRepository
import com.sollarix.core.service.request.CreateRoutineBody
import com.sollarix.core.service.request.CreateTriggerBody
import com.sollarix.core.service.request.FeatureTypeTriggerBody
import com.sollarix.core.service.request.RoutineBody
import com.sollarix.core.service.request.SceneBody
import com.sollarix.core.service.response.RecentRoutineResponse
import com.sollarix.core.service.response.RoutineResponse
import retrofit2.Call
import retrofit2.Response
import timber.log.Timber

/**
 * Every constructor parameter is injected. The three MutableLiveData parameters are shared state:
 * the first holds the routine being created, the second is the single ordered routine list that
 * every getRoutinesForCurrentUnit caller observes, and the third receives an empty list whenever
 * trigger replacement finishes its deletions without error.
 */
class RoutineRepositoryImpl constructor(
    private val assortmentDao: AssortmentDao,
    private val featureTypeTriggerDao: FeatureTypeTriggerDao,
    private val recentRoutineDao: RecentRoutineDao,
    private val routineActionDao: RoutineActionDao,
    private val routineDao: RoutineDao,
    internal val routineTriggerDao: RoutineTriggerDao,
    private val actionRepository: ActionRepository,
    private val deviceRepository: DeviceRepository,
    private val featureRepository: FeatureRepository,
    internal val roomRepository: RoomRepository,
    private val unitRepository: UnitRepository,
    private val actionService: FeatureActionApi,
    internal val triggerService: FeatureTriggerApi,
    internal val unitService: UnitApi,
    internal val executorProvider: AppExecutors,
    private val routineRepositoryPendingRoutineLiveData: MutableLiveData<PendingRoutine>,
    private val routineRepositoryOrderedRoutinesLiveData: MutableLiveData<Resource<List<Routine>>>,
    internal val triggerRepositoryPendingRoutineTriggerDeletionsLiveData: MutableLiveData<List<PendingRoutineTriggerDeletion>>
) : RoutineRepository {

    /**
     * Builds a resource whose database side is the whole routine table and whose network side is
     * the unit's routine list. shouldFetch always returns true, so every resource built here asks
     * the service even when rows are already cached.
     */
    private fun getRoutinesLiveDataForUnit(unitId: Long): LiveData<Resource<List<Routine>>> {
        return object :
            NetworkBoundResource<List<Routine>, List<RoutineResponse>>(executorProvider) {
            override fun saveCallResult(item: List<RoutineResponse>) {
                // The table is cleared before storing, so routines the service no longer returns
                // disappear locally. Each returned routine then goes through storeRoutineResponse,
                // which reconciles its actions and triggers.
                routineDao.deleteAll()
                for (routine in item) {
                    storeRoutineResponse(routine)
                }
            }

            override fun shouldFetch(data: List<Routine>?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<List<Routine>?> {
                return routineDao.getRoutines()
            }

            override fun createCall(): LiveData<ApiResponse<List<RoutineResponse>>> {
                return unitService.getRoutines(unitId)
            }
        }.resultLiveData
    }

    /**
     * Uses the same fetch-every-time pattern as the routine list, here for recently run routines.
     * The second argument to getRecentRoutines is passed to the service unchanged.
     */
    private fun getRecentRoutinesLiveData(unitId: Long): LiveData<Resource<List<RecentRoutine>>> {
        return object : NetworkBoundResource<List<RecentRoutine>, List<RecentRoutineResponse>>(executorProvider) {
            override fun saveCallResult(item: List<RecentRoutineResponse>) {
                // Clearing first makes the stored recent list match the latest response exactly,
                // instead of merging it with older entries.
                recentRoutineDao.deleteAll()
                recentRoutineDao.upsertAll(
                    item.map { RecentRoutine(it) }
                )
            }

            override fun shouldFetch(data: List<RecentRoutine>?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<List<RecentRoutine>?> {
                return recentRoutineDao.getRecentRoutines()
            }

            override fun createCall(): LiveData<ApiResponse<List<RecentRoutineResponse>>> {
                return unitService.getRecentRoutines(unitId, 30L)
            }
        }.resultLiveData
    }

    override fun getRecentRoutinesForCurrentUnit(): LiveData<Resource<List<RecentRoutine>>> {
        val liveData = MutableLiveData<Resource<List<RecentRoutine>>>()
        // Each emission of the current unit id picks the LiveData to follow. Once the id is known,
        // it follows a fresh recent-routine resource for that unit. Otherwise it follows the local
        // liveData, which gets an error only when the unit lookup failed and stays silent while
        // the lookup is loading.
        return unitRepository.getCurrentUnitId().switchMap { unitResource ->
            val unitId = unitResource.data
            if (unitResource.status == Status.SUCCESS && unitId != null) {
                return@switchMap getRecentRoutinesLiveData(unitId)
            }
            if (unitResource.status == Status.ERROR) {
                liveData.value = Resource.error(
                    unitResource.message,
                    null,
                    unitResource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
            }
            liveData
        }
    }

    /**
     * Works like getRecentRoutinesForCurrentUnit but follows getRoutinesLiveData, so the result is
     * the shared ordered list rather than the raw database order.
     */
    override fun getRoutinesForCurrentUnit(): LiveData<Resource<List<Routine>>> {
        val liveData = MutableLiveData<Resource<List<Routine>>>()
        return unitRepository.getCurrentUnitId().switchMap { unitResource ->
            val unitId = unitResource.data
            if (unitResource.status == Status.SUCCESS && unitId != null) {
                return@switchMap getRoutinesLiveData(unitId)
            }
            if (unitResource.status == Status.ERROR) {
                liveData.value = Resource.error(
                    unitResource.message,
                    null,
                    unitResource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
            }
            liveData
        }
    }

    /**
     * Returns the shared holder that saveRoutineBeingCreatedTemporarily writes and
     * deleteRoutineBeingCreated clears.
     */
    override fun getRoutineBeingCreated(): LiveData<PendingRoutine> {
        return routineRepositoryPendingRoutineLiveData
    }

    /**
     * Reorders each successful routine list by the unit's stored assortment. It always returns the
     * shared routineRepositoryOrderedRoutinesLiveData, so every caller observes the same list. A
     * LOADING emission leaves the previous value in place.
     */
    private fun getRoutinesLiveData(unitId: Long): LiveData<Resource<List<Routine>>> {
        return getRoutinesLiveDataForUnit(unitId).switchMap { input ->
            when (input.status) {
                Status.ERROR -> {
                    routineRepositoryOrderedRoutinesLiveData.value =
                        Resource.error(
                            input.message,
                            null,
                            input.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                        )
                }
                Status.LOADING -> {
                }
                Status.SUCCESS -> {
                    input.data?.let { routines ->
                        executorProvider.diskIO().execute {
                            val assortment = assortmentDao.getRoutineAssortment(unitId)
                            if (assortment != null) {
                                // Maps each routine id to its position in the stored order
                                val idPositions = assortment.sortedIds.withIndex()
                                    .associate { (index, id) -> id to index }
                                // Worked example: sortedIds ["7", "3"] and routines with ids 3, 5
                                // and 7 give the positions 7→0 and 3→1, so the order is 7, 3, 5.
                                // An id missing from the assortment gets a null position, and
                                // nullsLast puts it at the end. Because sortedWith is stable,
                                // several missing ids keep their incoming order.
                                routineRepositoryOrderedRoutinesLiveData.postValue(
                                    Resource.success(
                                        routines.sortedWith(
                                            compareBy<Routine, Int?>(nullsLast<Int>()) { routine -> idPositions[routine.id.toString()] }
                                        )
                                    )
                                )
                            } else {
                                // With no stored assortment, the service order is kept as it is.
                                routineRepositoryOrderedRoutinesLiveData.postValue(Resource.success(routines))
                            }
                        }
                    }
                }
            }
            routineRepositoryOrderedRoutinesLiveData
        }
    }

    /**
     * Points the routine at a single scene by sending a scene list with one entry and notify set
     * to false. The returned routine is then stored on the disk executor before success is
     * reported.
     */
    private fun setSceneActionForRoutine(
        routineId: Long,
        sceneActionId: Long
    ): LiveData<Resource<Boolean>> {
        val resultLiveData = MutableLiveData<Resource<Boolean>>()
        return unitService
            .updateRoutine(
                routineId,
                RoutineBody(notify = false, scenes = listOf(SceneBody(sceneActionId)))
            )
            .switchMap { resource ->
                executorProvider.diskIO().execute {
                    // Only error and success responses post a result. Any other response leaves
                    // resultLiveData without a value.
                    when (resource) {
                        is ApiErrorResponse -> resultLiveData.postValue(
                            Resource.error(
                                resource.errorMessage,
                                false,
                                resource.errorCode
                            )
                        )
                        is ApiSuccessResponse -> {
                            storeRoutineResponse(resource.body)
                            resultLiveData.postValue(Resource.success(true))
                        }
                        else -> {
                        }
                    }
                }
                // resultLiveData is returned at once and filled later from the disk executor, so
                // observers see nothing until the stored response has been written.
                return@switchMap resultLiveData
            }
    }

    /**
     * Replaces the routine's actions with notification flags. It loads the routine with a forced
     * refresh, deletes every existing feature action through the action service, and only then
     * updates the push and email flags.
     */
    override fun sendNotificationAsRoutineAction(
        routineId: Long,
        sendPush: Boolean,
        sendEmail: Boolean
    ): LiveData<Resource<Boolean>> {
        // Set once the first successful routine load starts the work. Later emissions of the
        // routine LiveData, such as those caused by storing the updated routine, then return
        // returnLiveData instead of deleting and updating again.
        var finished = false
        val returnLiveData = MutableLiveData<Resource<Boolean>>()
        val routineLiveData = getRoutine(routineId, true)
        return routineLiveData.switchMap outer@{ routineInputLiveData ->
            if (finished) {
                return@outer returnLiveData
            }
            val routineWithActions =
                routineInputLiveData.data
            // LOADING, or SUCCESS without data, keeps waiting on returnLiveData; only ERROR writes
            // a value.
            if (routineInputLiveData.status != Status.SUCCESS || routineWithActions == null) {
                if (routineInputLiveData.status == Status.ERROR) {
                    returnLiveData.value = Resource.error(
                        routineInputLiveData.message,
                        false,
                        routineInputLiveData.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                }
                return@outer returnLiveData
            }
            finished = true
            // A routine without actions goes straight to the flag update and skips the deletion
            // step.
            if (routineWithActions.actions.isEmpty()) {
                return@outer setRoutineFlags(
                    routineWithActions.routine.id,
                    sendPush,
                    sendEmail
                )
            }
            // The deletion must succeed before the flag update runs. If it fails, an error is
            // reported and the routine's flags stay unchanged.
            return@outer deleteRoutineActionsAsync(routineWithActions.actions)
                .switchMap inner@{ internalResource ->
                    if (internalResource.status == Status.SUCCESS && internalResource.data != null) {
                        return@inner setRoutineFlags(
                            routineWithActions.routine.id,
                            sendPush,
                            sendEmail
                        )
                    }
                    if (internalResource.status == Status.ERROR) {
                        returnLiveData.value = Resource.error(
                            internalResource.message,
                            false,
                            SollarixErrorCode.UNKNOWN_ERROR_CODE
                        )
                    }
                    returnLiveData
                }
        }
    }

    /**
     * Runs the same sequence as sendNotificationAsRoutineAction but ends with
     * setSceneActionForRoutine instead of the flag update. The routine ends up with one scene and
     * none of its former feature actions.
     */
    override fun setSceneAsRoutineAction(
        routineId: Long,
        sceneActionId: Long
    ): LiveData<Resource<Boolean>> {
        // Keeps later routine emissions from restarting the deletion and scene update, as in
        // sendNotificationAsRoutineAction.
        var finished = false
        val returnLiveData = MutableLiveData<Resource<Boolean>>()
        val routineLiveData = getRoutine(routineId, true)
        return routineLiveData.switchMap outer@{ routineInputLiveData ->
            if (finished) {
                return@outer returnLiveData
            }
            val routineWithActions =
                routineInputLiveData.data
            if (routineInputLiveData.status != Status.SUCCESS || routineWithActions == null) {
                if (routineInputLiveData.status == Status.ERROR) {
                    returnLiveData.value = Resource.error(
                        routineInputLiveData.message,
                        false,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                }
                return@outer returnLiveData
            }
            finished = true
            if (routineWithActions.actions.isEmpty()) {
                return@outer setSceneActionForRoutine(
                    routineWithActions.routine.id,
                    sceneActionId
                )
            }
            return@outer deleteRoutineActionsAsync(routineWithActions.actions)
                .switchMap inner@{ internalResource ->
                    if (internalResource.status == Status.SUCCESS && internalResource.data != null) {
                        return@inner setSceneActionForRoutine(
                            routineWithActions.routine.id,
                            sceneActionId
                        )
                    }
                    if (internalResource.status == Status.ERROR) {
                        returnLiveData.value =
                            Resource.error(
                                internalResource.message,
                                false,
                                SollarixErrorCode.UNKNOWN_ERROR_CODE
                            )
                    }
                    returnLiveData
                }
        }
    }

    /**
     * Deletes the given actions one at a time with blocking calls on the computation executor. It
     * stops at the first exception or unsuccessful response and posts an error; actions deleted
     * before that stay deleted. An empty list posts success at once. Local action rows are not
     * touched here; storeRoutineResponse later drops those missing from the updated routine.
     */
    internal fun deleteRoutineActionsAsync(actions: List<RoutineAction>): LiveData<Resource<Boolean>> {
        val resultLiveData = MutableLiveData<Resource<Boolean>>()
        executorProvider.computation().execute {
            for (action in actions) {
                val deleteResponse = try {
                    actionService.deleteFeatureAction(action.id).execute()
                } catch (e: Exception) {
                    resultLiveData.postValue(
                        Resource.error(e.message, false, SollarixErrorCode.UNKNOWN_ERROR_CODE)
                    )
                    // return@execute ends the whole runnable, so no later action is attempted
                    // after a failure.
                    return@execute
                }
                if (!deleteResponse.isSuccessful) {
                    resultLiveData.postValue(
                        Resource.error(
                            deleteResponse.errorBody()?.string(),
                            false,
                            SollarixErrorCode.UNKNOWN_ERROR_CODE
                        )
                    )
                    return@execute
                }
            }
            resultLiveData.postValue(Resource.success(true))
        }

        return resultLiveData
    }

    /**
     * Sets the push and email flags and sends an empty scene list, so any scene action on the
     * routine is removed in the same update. The returned routine is then stored on the disk
     * executor.
     */
    internal fun setRoutineFlags(
        routineId: Long,
        sendPush: Boolean,
        sendEmail: Boolean
    ): LiveData<Resource<Boolean>> {
        val resultLiveData = MutableLiveData<Resource<Boolean>>()
        return unitService
            .updateRoutine(
                routineId,
                RoutineBody(
                    notify = sendPush,
                    email = sendEmail,
                    scenes = emptyList()
                )
            )
            .switchMap { resource ->
                executorProvider.diskIO().execute {
                    when (resource) {
                        is ApiErrorResponse -> resultLiveData.postValue(
                            Resource.error(
                                resource.errorMessage,
                                false,
                                resource.errorCode
                            )
                        )
                        is ApiSuccessResponse -> {
                            storeRoutineResponse(resource.body)
                            resultLiveData.postValue(Resource.success(true))
                        }
                        else -> {
                        }
                    }
                }
                return@switchMap resultLiveData
            }
    }

    /**
     * Sends only the active flag. On success the returned routine is stored, and the matching
     * recent-routine row gets the same active value, so both lists agree.
     */
    override fun toggleRoutine(routineId: Long, active: Boolean): LiveData<Resource<Boolean>> {
        val resultLiveData = MutableLiveData<Resource<Boolean>>()
        return unitService
            .updateRoutine(routineId, RoutineBody(active = active))
            .switchMap { resource ->
                executorProvider.diskIO().execute {
                    when (resource) {
                        is ApiErrorResponse -> resultLiveData.postValue(
                            Resource.error(
                                resource.errorMessage,
                                false,
                                resource.errorCode
                            )
                        )
                        is ApiSuccessResponse -> {
                            storeRoutineResponse(resource.body)
                            recentRoutineDao.setRoutineActive(resource.body.id, resource.body.active)
                            resultLiveData.postValue(Resource.success(true))
                        }
                        else -> {
                        }
                    }
                }
                return@switchMap resultLiveData
            }
    }

    /**
     * Serves the routine with its triggers and actions from the database. It fetches from the
     * service when nothing is stored or when forceRefresh is set, and the response is reconciled
     * through storeRoutineResponse.
     */
    override fun getRoutine(
        routineId: Long,
        forceRefresh: Boolean
    ): LiveData<Resource<RoutineWithTriggersAndActions>> {
        return object :
            NetworkBoundResource<RoutineWithTriggersAndActions, RoutineResponse>(executorProvider) {
            override fun saveCallResult(item: RoutineResponse) {
                storeRoutineResponse(item)
            }

            override fun shouldFetch(data: RoutineWithTriggersAndActions?): Boolean {
                return data == null || forceRefresh
            }

            override fun loadFromDb(): LiveData<RoutineWithTriggersAndActions?> {
                return routineDao.getRoutineWithTriggersAndActions(routineId)
            }

            override fun createCall(): LiveData<ApiResponse<RoutineResponse>> {
                return unitService.getRoutine(routineId)
            }
        }.resultLiveData
    }

    /**
     * Hands the chosen type to the helper that fills in the pending routine's triggers. Scheduled
     * and device-controlled types have their own methods, and legacy cannot be chosen, so those
     * three return an error that carries the unchanged pending routine.
     */
    override fun setRoutineTriggerTypeForPendingRoutine(
        routineTriggerType: RoutineTriggerType,
        pendingRoutine: PendingRoutine
    ): LiveData<Resource<PendingRoutine>> {
        val resultLiveData = MutableLiveData<Resource<PendingRoutine>>()
        when (routineTriggerType) {
            RoutineTriggerType.ROUTINE_TRIGGER_TYPE_SCHEDULED -> {
                resultLiveData.postValue(
                    Resource.error(
                        "Please use the RoutineRepository.setTimeOfDayTriggersForPendingRoutine method to set time of day triggered routines.",
                        pendingRoutine,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                )
            }
            RoutineTriggerType.ROUTINE_TRIGGER_TYPE_DEVICE_CONTROLLED -> {
                resultLiveData.postValue(
                    Resource.error(
                        "Please use the RoutineRepository.setDeviceTriggerForPendingRoutine method to set device triggered routines.",
                        pendingRoutine,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                )
            }
            RoutineTriggerType.ROUTINE_TRIGGER_TYPE_LEGACY -> {
                resultLiveData.postValue(
                    Resource.error(
                        "You cannot set a routine to a legacy trigger type.",
                        pendingRoutine,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                )
            }
            RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_MOTION_DETECTED -> {
                return savePendingRoutineTrigger(pendingRoutine)
            }
            RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_DOOR_OPENED -> {
                return savePendingRoutineUpdate(pendingRoutine)
            }
            RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_DOOR_AND_ANY_MOTION -> {
                return savePendingRoutineDoorAndMotion(pendingRoutine)
            }
            // Both home types need the current unit's rooms to find the tagged entryway devices,
            // so they go through the unit and room lookups. The any-motion, any-door and
            // door-and-motion types only set feature type triggers.
            RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ARRIVING_HOME -> {
                return savePendingRoutineArrivingHome(pendingRoutine)
            }
            RoutineTriggerType.ROUTINE_TRIGGER_TYPE_LEAVING_HOME -> {
                return savePendingRoutineDevice(pendingRoutine)
            }
        }
        return resultLiveData
    }

    /**
     * Makes the pending routine device-controlled with at most one device trigger. The change is
     * applied on the disk executor to the object passed in, so the caller's instance is modified
     * as well as returned.
     */
    override fun setDeviceTriggerForPendingRoutine(
        pendingRoutineTrigger: PendingRoutineTrigger?,
        pendingRoutine: PendingRoutine
    ): LiveData<Resource<PendingRoutine>> {
        val resultLiveData = MutableLiveData<Resource<PendingRoutine>>()
        executorProvider.diskIO().execute {
            // Passing null clears the device triggers instead of keeping the old ones, and any
            // feature type triggers of an earlier trigger type go too.
            pendingRoutine.triggers = listOfNotNull(pendingRoutineTrigger)
            pendingRoutine.featureTypeTriggers = emptyList()
            pendingRoutine.routineTriggerType = RoutineTriggerType.ROUTINE_TRIGGER_TYPE_DEVICE_CONTROLLED
            resultLiveData.postValue(Resource.success(pendingRoutine))
        }
        return resultLiveData
    }

    /**
     * Replaces all triggers of an existing routine with one device trigger. The device is loaded
     * first. Then, on the computation executor, the old triggers are removed through
     * deleteRoutineTriggers, and the new trigger is created and upserted locally. The result
     * carries routineId on success and on every error.
     */
    override fun setDeviceTriggerForRoutine(
        routineId: Long,
        pendingRoutineTrigger: PendingRoutineTrigger
    ): LiveData<Resource<Long>> {
        var hasError = false
        val resultLiveData = MutableLiveData<Resource<Long>>()
        // Set on the first ERROR or successful device load, so later device emissions do not
        // repeat the deletion and creation.
        var finished = false
        return deviceRepository.getDevice(pendingRoutineTrigger.deviceId).switchMap outer@{
            if (finished) {
                return@outer resultLiveData
            }

            if (it.status == Status.ERROR) {
                resultLiveData.value = Resource.error(
                    it.message,
                    routineId,
                    it.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
                finished = true
                return@outer resultLiveData
            } else if (it.status == Status.SUCCESS && it.data != null) {
                finished = true
                executorProvider.computation().execute {
                    val deleteResource = deleteRoutineTriggers(routineId)

                    // A non-null resource means one of the old triggers could not be removed. It
                    // is posted as it is, and no new trigger is created.
                    if (deleteResource != null) {
                        resultLiveData.postValue(deleteResource)
                        return@execute
                    }

                    val response = try {
                        triggerService.createFeatureTrigger(
                            CreateTriggerBody(
                                pendingRoutineTrigger.deviceId,
                                routineId,
                                pendingRoutineTrigger.featureId,
                                pendingRoutineTrigger.value,
                                pendingRoutineTrigger.condition,
                                pendingRoutineTrigger.operator
                            )
                        ).execute()
                    } catch (e: Exception) {
                        Timber.e(e, "Error creating trigger: ")
                        hasError = true
                        resultLiveData.postValue(Resource.error(e.message, routineId, SollarixErrorCode.UNKNOWN_ERROR_CODE))
                        return@execute
                    }

                    val triggerBody = response.body()
                    if (!hasError) hasError = !response.isSuccessful
                    // Three outcomes reach this point. An unsuccessful response sets hasError and
                    // reports an unknown error. A successful response without a body keeps
                    // hasError false and reports that no trigger was created. Only a successful
                    // response with a body goes on to the upsert.
                    if (!response.isSuccessful || triggerBody == null) {
                        if (hasError) {
                            resultLiveData.postValue(Resource.error(
                                "An unknown error occurred while creating device/feature trigger.",
                                routineId,
                                SollarixErrorCode.UNKNOWN_ERROR_CODE
                            ))
                        } else {
                            resultLiveData.postValue(Resource.error(
                                "No new trigger was created.",
                                routineId,
                                SollarixErrorCode.UNKNOWN_ERROR_CODE
                            ))
                        }
                        return@execute
                    }

                    routineTriggerDao.upsert(RoutineTrigger(triggerBody))
                    resultLiveData.postValue(Resource.success(routineId))
                }
                return@outer resultLiveData
            }
            // A LOADING device emission returns the still-empty resultLiveData.
            return@outer resultLiveData
        }
    }

    /**
     * Flattens the devices of all rooms and picks the first device tagged as entryway switch and
     * the first tagged as entryway door. Either half is null when no device has that tag, and one
     * device carrying both tags fills both halves.
     */
    internal fun findEntrywaySwitchAndDoor(rooms: List<RoomWithDevices>): Pair<DeviceWithFeatures?, DeviceWithFeatures?> {
        val devices = mutableListOf<DeviceWithFeatures>()
        rooms.forEach { room ->
            devices += room.devices
        }
        val storedMagicSwitch = devices.firstOrNull {
            it.device.triggerTags.contains("Entryway Switch")
        }
        val storedDoor = devices.firstOrNull {
            it.device.triggerTags.contains("Entryway Door")
        }
        return Pair(storedMagicSwitch, storedDoor)
    }

    /**
     * Fills the pending routine with the two entryway triggers used for the leaving home type. The
     * current unit and its rooms are each acted on once, guarded by finished and roomsLoaded, so
     * later emissions of those LiveData do not search and post again.
     */
    private fun savePendingRoutineDevice(pendingRoutine: PendingRoutine): LiveData<Resource<PendingRoutine>> {
        val resultLiveData = MutableLiveData<Resource<PendingRoutine>>()
        var finished = false
        return unitRepository.getCurrentUnitId().switchMap units@{ unitResource ->
            val unitId = unitResource.data
            if (unitResource.status == Status.SUCCESS && unitId != null) {
                if (finished) {
                    return@units resultLiveData
                }
                finished = true
                var roomsLoaded = false
                return@units roomRepository.getUnorderedRoomsForUnit(unitId, true).switchMap rooms@{ outer ->
                    val rooms = outer.data
                    if (roomsLoaded) {
                        return@rooms resultLiveData
                    }
                    if (outer.status == Status.SUCCESS && rooms != null) {
                        roomsLoaded = true
                        executorProvider.diskIO().execute {
                            val pair = findEntrywaySwitchAndDoor(rooms)
                            val entrywaySwitch = pair.first
                            val entrywayDoor = pair.second
                            // The switch trigger uses the device's on/off light/outlet feature
                            // when it has one, and falls back to its level feature.
                            val switchFeature = entrywaySwitch?.let { it.findOnOffLightOutletFeature() ?: it.findLevelFeature() }
                            val doorFeature = entrywayDoor?.findDoorSensorFeature()
                            if (entrywaySwitch == null || entrywayDoor == null || switchFeature == null || doorFeature == null) {
                                resultLiveData.postValue(
                                    Resource.error(
                                        "Entryway switch or entryway door are missing, please check settings.",
                                        pendingRoutine,
                                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                                    )
                                )
                                return@execute
                            }

                            // Both triggers carry routine id 0L until saveRoutineFromResponse
                            // rewrites it. The tagged devices must expose a switch feature and a
                            // door sensor feature; otherwise the error above is posted.
                            pendingRoutine.triggers = listOf(
                                PendingRoutineTrigger(
                                    entrywaySwitch.device.id,
                                    entrywaySwitch.device.room ?: -1L,
                                    0L,
                                    switchFeature.id,
                                    1F,
                                    true,
                                    "EQ"
                                ),
                                PendingRoutineTrigger(
                                    entrywayDoor.device.id,
                                    entrywayDoor.device.room ?: -1L,
                                    0L,
                                    doorFeature.id,
                                    1F,
                                    true,
                                    "EQ"
                                )
                            )
                            pendingRoutine.routineTriggerType =
                                RoutineTriggerType.ROUTINE_TRIGGER_TYPE_LEAVING_HOME
                            resultLiveData.postValue(Resource.success(pendingRoutine))
                        }
                    } else if (outer.status == Status.ERROR) {
                        // A rooms error is reported with the unchanged pending routine; a LOADING
                        // emission only keeps waiting.
                        resultLiveData.value = Resource.error(
                            outer.message,
                            pendingRoutine,
                            outer.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                        )
                    }
                    return@rooms resultLiveData
                }
            }
            if (unitResource.status == Status.ERROR) {
                resultLiveData.value = Resource.error(
                    unitResource.message,
                    pendingRoutine,
                    unitResource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
            }
            return@units resultLiveData
        }
    }

    /**
     * Returns the first device tagged as entryway door, together with every device that has a
     * motion sensor feature. The list is empty when there are none.
     */
    internal fun findMotionAndEntrywayDoor(rooms: List<RoomWithDevices>): Pair<DeviceWithFeatures?, List<DeviceWithFeatures>> {
        val devices = mutableListOf<DeviceWithFeatures>()
        rooms.forEach { room ->
            devices += room.devices
        }
        val storedMotionDevices = devices.filter {
            it.findMotionSensorFeature() != null
        }
        val storedDoor = devices.firstOrNull {
            it.device.triggerTags.contains("Entryway Door")
        }
        return Pair(storedDoor, storedMotionDevices)
    }

    /**
     * Fills the pending routine for the arriving home type with one device trigger on the entryway
     * door and one feature type trigger on motion. The motion trigger refers to a feature
     * category, not to a particular sensor. At least one motion sensor must exist, although none
     * is named in the triggers. The unit and rooms are handled once, as in
     * savePendingRoutineDevice.
     */
    private fun savePendingRoutineArrivingHome(pendingRoutine: PendingRoutine): LiveData<Resource<PendingRoutine>> {
        val resultLiveData = MutableLiveData<Resource<PendingRoutine>>()
        var finished = false
        return unitRepository.getCurrentUnitId().switchMap units@{ unitResource ->
            val unitId = unitResource.data
            if (unitResource.status == Status.SUCCESS && unitId != null) {
                if (finished) {
                    return@units resultLiveData
                }
                finished = true
                var roomsLoaded = false
                return@units roomRepository.getUnorderedRoomsForUnit(unitId, true).switchMap rooms@{ outer ->
                    val rooms = outer.data
                    if (roomsLoaded) {
                        return@rooms resultLiveData
                    }
                    if (outer.status == Status.SUCCESS && rooms != null) {
                        roomsLoaded = true
                        executorProvider.diskIO().execute {
                            val (entrywayDoor, motionDevices) = findMotionAndEntrywayDoor(rooms)
                            val doorFeature = entrywayDoor?.findDoorSensorFeature()
                            if (entrywayDoor == null || doorFeature == null || motionDevices.isEmpty()) {
                                resultLiveData.postValue(
                                    Resource.error(
                                        "Entryway door or motion sensors are missing, please check settings.",
                                        pendingRoutine,
                                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                                    )
                                )
                                return@execute
                            }

                            // The door trigger carries routine id 0L until saveRoutineFromResponse
                            // copies in the created routine's id. The room falls back to -1L when
                            // the device has no room.
                            pendingRoutine.triggers = listOf(
                                PendingRoutineTrigger(
                                    entrywayDoor.device.id,
                                    entrywayDoor.device.room ?: -1L,
                                    0L,
                                    doorFeature.id,
                                    1F,
                                    true,
                                    "EQ"
                                )
                            )
                            // Unlike the door trigger, the motion feature type trigger uses
                            // condition false with value 1F and operator EQ. This matches the
                            // motion trigger that createMotionTriggerRoutine builds for existing
                            // routines.
                            pendingRoutine.featureTypeTriggers = listOf(
                                PendingFeatureTypeTrigger(0L, "motion", 1F, false, "EQ")
                            )
                            pendingRoutine.routineTriggerType =
                                RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ARRIVING_HOME
                            resultLiveData.postValue(Resource.success(pendingRoutine))
                        }
                    } else if (outer.status == Status.ERROR) {
                        resultLiveData.value = Resource.error(
                            outer.message,
                            pendingRoutine,
                            outer.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                        )
                    }
                    return@rooms resultLiveData
                }
            }
            if (unitResource.status == Status.ERROR) {
                resultLiveData.value = Resource.error(
                    unitResource.message,
                    pendingRoutine,
                    unitResource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
            }
            return@units resultLiveData
        }
    }

    /**
     * Sets the single motion feature type trigger for the any-motion type. Device triggers already
     * on the pending routine are left as they are.
     */
    private fun savePendingRoutineTrigger(pendingRoutine: PendingRoutine): LiveData<Resource<PendingRoutine>> {
        val resultLiveData = MutableLiveData<Resource<PendingRoutine>>()
        executorProvider.diskIO().execute {
            pendingRoutine.featureTypeTriggers = listOf(
                PendingFeatureTypeTrigger(0L, "motion", 1F, false, "EQ")
            )
            pendingRoutine.routineTriggerType =
                RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_MOTION_DETECTED
            resultLiveData.postValue(Resource.success(pendingRoutine))
        }
        return resultLiveData
    }

    /**
     * Returns every device in the rooms that has a motion sensor feature. It is used only to
     * decide whether the any-motion type is offered.
     */
    private fun filterMotionSensorDevices(rooms: List<RoomWithDevices>): List<DeviceWithFeatures> {
        val devices = mutableListOf<DeviceWithFeatures>()
        rooms.forEach { room ->
            devices += room.devices
        }
        return devices.filter { it.findMotionSensorFeature() != null }
    }

    /**
     * Works like savePendingRoutineTrigger but sets a door_state feature type trigger, for the
     * any-door type.
     */
    private fun savePendingRoutineUpdate(pendingRoutine: PendingRoutine): LiveData<Resource<PendingRoutine>> {
        val resultLiveData = MutableLiveData<Resource<PendingRoutine>>()
        executorProvider.diskIO().execute {
            pendingRoutine.featureTypeTriggers = listOf(
                PendingFeatureTypeTrigger(0L, "door_state", 1F, false, "EQ")
            )
            pendingRoutine.routineTriggerType =
                RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_DOOR_OPENED
            resultLiveData.postValue(Resource.success(pendingRoutine))
        }
        return resultLiveData
    }

    /**
     * Sets both a door_state and a motion feature type trigger for the combined door-and-motion
     * type. These are the same two triggers that createDoorOrMotionTriggerRoutine creates for
     * existing routines.
     */
    private fun savePendingRoutineDoorAndMotion(pendingRoutine: PendingRoutine): LiveData<Resource<PendingRoutine>> {
        val resultLiveData = MutableLiveData<Resource<PendingRoutine>>()
        executorProvider.diskIO().execute {
            pendingRoutine.featureTypeTriggers = listOf(
                PendingFeatureTypeTrigger(0L, "door_state", 1F, false, "EQ"),
                PendingFeatureTypeTrigger(0L, "motion", 1F, false, "EQ")
            )
            pendingRoutine.routineTriggerType =
                RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_DOOR_AND_ANY_MOTION
            resultLiveData.postValue(Resource.success(pendingRoutine))
        }
        return resultLiveData
    }

    /**
     * Returns every device with a door sensor feature. It is used to decide whether the any-door
     * type is offered.
     */
    private fun filterDoorSensorDevices(rooms: List<RoomWithDevices>): List<DeviceWithFeatures> {
        val devices = mutableListOf<DeviceWithFeatures>()
        rooms.forEach { room ->
            devices += room.devices
        }
        return devices.filter { it.findDoorSensorFeature() != null }
    }

    /**
     * Lists the trigger types the current unit's devices can support, computed once from the first
     * successful rooms load. Scheduled, legacy and door-and-motion are never added here.
     */
    override fun getAvailableRoutineTriggerTypes(): LiveData<Resource<List<RoutineTriggerType>>> {
        val resultLiveData = MutableLiveData<Resource<List<RoutineTriggerType>>>()
        // Rooms are requested for the first loaded unit only
        var unitLoaded = false
        return unitRepository.getCurrentUnitId().switchMap units@{ unitResource ->
            val unitId = unitResource.data
            if (unitResource.status == Status.SUCCESS && unitId != null) {
                if (unitLoaded) {
                    return@units resultLiveData
                }
                unitLoaded = true
                var roomsLoaded = false
                return@units roomRepository.getUnorderedRoomsForUnit(unitId, true).switchMap rooms@{ outer ->
                    if (!roomsLoaded) {
                        val rooms = outer.data
                        if (outer.status == Status.SUCCESS && rooms != null) {
                            roomsLoaded = true
                            executorProvider.diskIO().execute {
                                val routineTriggerTypeList = mutableListOf<RoutineTriggerType>()

                                val devices = rooms.flatMap {
                                    it.devices
                                }
                                // Device-controlled is offered when at least one device has a
                                // category in the set of allowed routine trigger categories.
                                if (devices.any {
                                        DeviceKt.getDEVICE_ALLOWED_ROUTINE_TRIGGER_CATEGORIES().contains(it.device.category)
                                    }
                                ) {
                                    routineTriggerTypeList.add(
                                        RoutineTriggerType.ROUTINE_TRIGGER_TYPE_DEVICE_CONTROLLED
                                    )
                                }

                                if (filterMotionSensorDevices(rooms).isNotEmpty()) {
                                    routineTriggerTypeList.add(
                                        RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_MOTION_DETECTED
                                    )
                                }

                                if (filterDoorSensorDevices(rooms).isNotEmpty()) {
                                    routineTriggerTypeList.add(
                                        RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_DOOR_OPENED
                                    )
                                }

                                // Arriving home needs a tagged entryway door and at least one
                                // motion sensor, the same devices that
                                // savePendingRoutineArrivingHome later looks up.
                                val (doorDevice, motionDevices) = findMotionAndEntrywayDoor(rooms)
                                if (doorDevice != null && motionDevices.isNotEmpty()) {
                                    routineTriggerTypeList.add(
                                        RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ARRIVING_HOME
                                    )
                                }

                                // Leaving home is offered as soon as both tagged devices exist.
                                // savePendingRoutineDevice also requires their switch and door
                                // sensor features, so it can still report an error for a type
                                // listed here.
                                val (magicSwitchDevice, storedDoor) = findEntrywaySwitchAndDoor(rooms)
                                if (magicSwitchDevice != null && storedDoor != null) {
                                    routineTriggerTypeList.add(
                                        RoutineTriggerType.ROUTINE_TRIGGER_TYPE_LEAVING_HOME
                                    )
                                }

                                // Worked example: one door sensor tagged as entryway door, one
                                // motion sensor and no device in an allowed category give any
                                // motion, any door and arriving home, in that order.
                                resultLiveData.postValue(Resource.success(routineTriggerTypeList))
                            }
                        } else if (outer.status == Status.ERROR) {
                            resultLiveData.value = Resource.error(
                                outer.message,
                                emptyList(),
                                outer.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                            )
                        }
                    }
                    return@rooms resultLiveData
                }
            }
            if (unitResource.status == Status.ERROR) {
                resultLiveData.value = Resource.error(
                    unitResource.message,
                    emptyList(),
                    unitResource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
            }
            return@units resultLiveData
        }
    }

    /**
     * Waits for the current unit id and then creates the pending routine in that unit. An ERROR is
     * reported. A LOADING emission, or SUCCESS without an id, leaves resultLiveData without a
     * value.
     */
    override fun createRoutineForCurrentUnit(pendingRoutine: PendingRoutine): LiveData<Resource<Boolean>> {
        val resultLiveData = MutableLiveData<Resource<Boolean>>()
        val unitLiveData = unitRepository.getCurrentUnitId()
        return unitLiveData.switchMap {
            when (it.status) {
                Status.LOADING -> {
                }
                Status.ERROR ->
                    resultLiveData.value = Resource.error(
                        it.message,
                        false,
                        it.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                Status.SUCCESS ->
                    it.data?.let { unitId ->
                        return@switchMap createRoutineFromPending(unitId, pendingRoutine)
                    }
            }
            return@switchMap resultLiveData
        }
    }

    /**
     * Creates the routine on the service, then hands the response to saveRoutineFromResponse for
     * triggers and actions. Any other response, including an empty one, becomes an error, using
     * the unknown code when no error code is available.
     */
    private fun createRoutineFromPending(unitId: Long, pendingRoutine: PendingRoutine): LiveData<Resource<Boolean>> {
        val resultLiveData = MutableLiveData<Resource<Boolean>>()
        return unitService
            .createRoutine(
                CreateRoutineBody(
                    unit = unitId,
                    name = pendingRoutine.name,
                    description = pendingRoutine.description,
                    daysOfWeek = pendingRoutine.daysOfWeek,
                    startTime = pendingRoutine.startTime,
                    email = pendingRoutine.sendEmailNotification,
                    notify = pendingRoutine.sendPushNotification,
                    endTime = pendingRoutine.endTime,
                    active = pendingRoutine.active,
                    scenes = if (!pendingRoutine.sendEmailNotification && pendingRoutine.sceneActionId != null) {
                        // A scene is sent only when email notification is off and a scene id is
                        // set. For example, email off with scene 4 sends one SceneBody(4), while
                        // email on sends no scenes whatever the scene id.
                        // createPendingRoutineActions applies the same test to decide whether to
                        // skip feature actions.
                        listOf(
                            SceneBody(pendingRoutine.sceneActionId)
                        )
                    } else {
                        emptyList()
                    }
                )
            )
            .switchMap { resource ->
                if (resource is ApiSuccessResponse) {
                    saveRoutineFromResponse(resource.body, pendingRoutine)
                } else {
                    val errorResponse = resource as? ApiErrorResponse
                    resultLiveData.value = Resource.error(
                        errorResponse?.errorMessage,
                        false,
                        errorResponse?.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                    resultLiveData
                }
            }
    }

    /**
     * Copies the new routine id into every pending trigger and feature type trigger, which still
     * carry 0L. It then runs three steps in order: device triggers, feature type triggers,
     * actions. Each step starts only after the previous one reported true, and a false ends the
     * chain with an error naming that step.
     */
    private fun saveRoutineFromResponse(routineResponse: RoutineResponse, pendingRoutine: PendingRoutine): LiveData<Resource<Boolean>> {
        val resultLiveData = MutableLiveData<Resource<Boolean>>()
        val routineId = routineResponse.id
        val routineTriggers = pendingRoutine.triggers
            .map {
                PendingRoutineTrigger(
                    it.deviceId,
                    it.roomId,
                    routineId,
                    it.featureId,
                    it.value,
                    it.condition,
                    it.operator
                )
            }
        val featureTypeTriggers = pendingRoutine.featureTypeTriggers
            .map {
                PendingFeatureTypeTrigger(
                    routineId,
                    it.featureTypeCategory,
                    it.value,
                    it.condition,
                    it.operator
                )
            }
        return replaceRoutineTriggers(routineResponse, routineTriggers).switchMap outer@{ triggersReplaced ->
            if (!triggersReplaced) {
                resultLiveData.value = Resource.error(
                    "Error creating triggers for routine.",
                    false,
                    SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
                return@outer resultLiveData
            }
            replaceFeatureTypeTriggers(routineId, featureTypeTriggers).switchMap inner@{ featureTypeTriggersReplaced ->
                if (!featureTypeTriggersReplaced) {
                    resultLiveData.value = Resource.error(
                        "Error creating feature type triggers for routine.",
                        false,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                    return@inner resultLiveData
                }
                createPendingRoutineActions(routineId, pendingRoutine)
            }
        }
    }

    /**
     * Changes the trigger type of an existing routine. Only the any-motion, any-door and
     * door-and-motion types are handled here, and each replaces every existing trigger. The other
     * types return an error that carries routineId.
     */
    override fun setRoutineTriggerTypeForRoutine(routineId: Long, routineTriggerType: RoutineTriggerType): LiveData<Resource<Long>> {
        val resultLiveData = MutableLiveData<Resource<Long>>()
        when (routineTriggerType) {
            RoutineTriggerType.ROUTINE_TRIGGER_TYPE_SCHEDULED -> {
                resultLiveData.postValue(
                    Resource.error(
                        "Please use the RoutineRepository.updateTimeOfDayForRoutine method to set time of day triggered routines.",
                        routineId,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                )
            }
            RoutineTriggerType.ROUTINE_TRIGGER_TYPE_DEVICE_CONTROLLED -> {
                resultLiveData.postValue(
                    Resource.error(
                        "Please use the RoutineRepository.setDeviceTriggerForRoutine method to set device triggered routines.",
                        routineId,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                )
            }
            RoutineTriggerType.ROUTINE_TRIGGER_TYPE_LEGACY -> {
                resultLiveData.postValue(
                    Resource.error(
                        "You cannot set a routine to a legacy trigger type.",
                        routineId,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                )
            }
            RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_MOTION_DETECTED -> {
                return createMotionTriggerRoutine(routineId)
            }
            RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_DOOR_OPENED -> {
                return createDoorTriggerRoutine(routineId)
            }
            RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ANY_DOOR_AND_ANY_MOTION -> {
                return createDoorOrMotionTriggerRoutine(routineId)
            }
            RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ARRIVING_HOME -> {
                resultLiveData.postValue(
                    Resource.error(
                        "You cannot edit the trigger type for an arriving home routine.",
                        routineId,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                )
            }
            RoutineTriggerType.ROUTINE_TRIGGER_TYPE_LEAVING_HOME -> {
                resultLiveData.postValue(
                    Resource.error(
                        "You cannot edit the trigger type for a leaving home routine.",
                        routineId,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                )
            }
        }
        return resultLiveData
    }

    /**
     * Sends the trigger request; when sending throws (no network, say), logs it, posts the error
     * for [routineId] and returns null.
     */
    private fun <T> Call<T>.executeOrPostError(returnLiveData: MutableLiveData<Resource<Long>>, routineId: Long, triggerName: String): Response<T>? =
        try {
            execute()
        } catch (e: Exception) {
            Timber.e(e, "Error creating feature type trigger for $triggerName: ")
            returnLiveData.postValue(Resource.error(e.message, routineId, SollarixErrorCode.UNKNOWN_ERROR_CODE))
            null
        }

    /**
     * Removes all existing triggers synchronously, then creates one motion feature type trigger. A
     * failure to build the call, a failure to send it, or an unsuccessful response each post an
     * error; success posts routineId.
     */
    private fun createMotionTriggerRoutine(routineId: Long): LiveData<Resource<Long>> {
        val returnLiveData = MutableLiveData<Resource<Long>>()
        executorProvider.computation().execute {
            val error = deleteRoutineTriggers(routineId)
            if (error != null) {
                returnLiveData.postValue(error)
                return@execute
            }
            // Exceptions thrown while building the call are caught here. Those thrown while
            // sending it are handled by executeOrPostError, which has already posted the error
            // when it returns null.
            val call = try {
                triggerService.createFeatureTypeTrigger(
                    FeatureTypeTriggerBody(
                        routineId,
                        "motion",
                        1F,
                        false,
                        "EQ"
                    )
                )
            } catch (e: Exception) {
                Timber.e(e, "Error creating feature type trigger for motion: ")
                returnLiveData.postValue(
                    Resource.error(
                        e.message,
                        routineId,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                )
                return@execute
            }
            val response = call.executeOrPostError(returnLiveData, routineId, "motion") ?: return@execute

            if (response.isSuccessful) {
                returnLiveData.postValue(Resource.success(routineId))
            } else {
                returnLiveData.postValue(
                    Resource.error(
                        "Unknown error while creating triggers for motion routine.",
                        routineId,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                )
            }
        }
        return returnLiveData
    }

    /**
     * Follows the same steps as createMotionTriggerRoutine, with a door_state feature type trigger
     * instead of motion.
     */
    private fun createDoorTriggerRoutine(routineId: Long): LiveData<Resource<Long>> {
        val returnLiveData = MutableLiveData<Resource<Long>>()
        executorProvider.computation().execute {
            val error = deleteRoutineTriggers(routineId)
            if (error != null) {
                returnLiveData.postValue(error)
                return@execute
            }
            val call = try {
                triggerService.createFeatureTypeTrigger(
                    FeatureTypeTriggerBody(
                        routineId,
                        "door_state",
                        1F,
                        false,
                        "EQ"
                    )
                )
            } catch (e: Exception) {
                Timber.e(e, "Error creating feature type trigger for any door: ")
                returnLiveData.postValue(
                    Resource.error(
                        e.message,
                        routineId,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                )
                return@execute
            }
            val response = call.executeOrPostError(returnLiveData, routineId, "any door") ?: return@execute

            if (response.isSuccessful) {
                returnLiveData.postValue(Resource.success(routineId))
            } else {
                returnLiveData.postValue(
                    Resource.error(
                        "Unknown error while creating triggers for any door routine.",
                        routineId,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                )
            }
        }
        return returnLiveData
    }

    /**
     * Removes all existing triggers, then creates a door_state and a motion feature type trigger
     * one after the other. An exception on the door request stops the runnable before the motion
     * request is sent. Success is posted only when both responses are successful.
     */
    private fun createDoorOrMotionTriggerRoutine(routineId: Long): LiveData<Resource<Long>> {
        val returnLiveData = MutableLiveData<Resource<Long>>()
        executorProvider.computation().execute {
            val error = deleteRoutineTriggers(routineId)
            if (error != null) {
                returnLiveData.postValue(error)
                return@execute
            }
            val doorCall = try {
                triggerService.createFeatureTypeTrigger(
                    FeatureTypeTriggerBody(
                        routineId,
                        "door_state",
                        1F,
                        false,
                        "EQ"
                    )
                )
            } catch (e: Exception) {
                Timber.e(e, "Error creating feature type trigger for any door/motion: ")
                returnLiveData.postValue(
                    Resource.error(
                        e.message,
                        routineId,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                )
                return@execute
            }
            val doorResponse = doorCall.executeOrPostError(returnLiveData, routineId, "any door/motion") ?: return@execute

            val motionCall = try {
                triggerService.createFeatureTypeTrigger(
                    FeatureTypeTriggerBody(
                        routineId,
                        "motion",
                        1F,
                        false,
                        "EQ"
                    )
                )
            } catch (e: Exception) {
                Timber.e(e, "Error creating feature type trigger for any door/motion: ")
                returnLiveData.postValue(
                    Resource.error(
                        e.message,
                        routineId,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                )
                return@execute
            }
            val motionResponse = motionCall.executeOrPostError(returnLiveData, routineId, "any door/motion") ?: return@execute

            if (doorResponse.isSuccessful && motionResponse.isSuccessful) {
                returnLiveData.postValue(Resource.success(routineId))
            } else {
                returnLiveData.postValue(
                    Resource.error(
                        "Unknown error while creating triggers for any door/motion routine.",
                        routineId,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                )
            }
        }
        return returnLiveData
    }

    /**
     * Stores a start time, an optional end time and the days on the pending routine. Unlike
     * setTimeOfDayTriggersForPendingRoutine, an existing trigger type is kept, so the time and
     * days act as conditions on it. Only a routine with no type yet becomes scheduled.
     */
    override fun setTimeAndDayConditionsForPendingRoutine(startTime: String?, endTime: String?, endTimePlusDay: Boolean, daysOfWeek: String, pendingRoutine: PendingRoutine): LiveData<Resource<PendingRoutine>> {
        val resultLiveData = MutableLiveData<Resource<PendingRoutine>>()
        executorProvider.diskIO().execute {
            // An end time on the following day is written with 24 hours added
            val realEnd = if (endTime != null && endTimePlusDay) {
                // Expects HH:MM:SS with three parts. For example, "01:30:00" with endTimePlusDay
                // becomes "25:30:00"; the minutes and seconds are copied unchanged.
                val split = endTime.split(':')
                "${split[0].toInt() + 24}:${split[1]}:${split[2]}"
            } else {
                endTime
            }

            // At least one of the two times is required; an end time alone is allowed.
            if (startTime == null && realEnd == null) {
                resultLiveData.postValue(
                    Resource.error(
                        "Please choose a start and/or end time for trigger.",
                        pendingRoutine,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                )
                return@execute
            }

            pendingRoutine.startTime = startTime
            pendingRoutine.endTime = realEnd
            pendingRoutine.daysOfWeek = daysOfWeek
            if (pendingRoutine.routineTriggerType == null) {
                pendingRoutine.routineTriggerType = RoutineTriggerType.ROUTINE_TRIGGER_TYPE_SCHEDULED
            }
            resultLiveData.postValue(Resource.success(pendingRoutine))
        }
        return resultLiveData
    }

    /**
     * Makes the pending routine scheduled at a single time. The end time is cleared, and the type
     * is set to scheduled whatever it was before.
     */
    override fun setTimeOfDayTriggersForPendingRoutine(time: String?, daysOfWeek: String, pendingRoutine: PendingRoutine): LiveData<Resource<PendingRoutine>> {
        val resultLiveData = MutableLiveData<Resource<PendingRoutine>>()
        executorProvider.diskIO().execute {
            // A null time is rejected before anything on the pending routine is changed.
            if (time == null) {
                resultLiveData.postValue(
                    Resource.error(
                        "Please choose a start and/or end time for trigger.",
                        pendingRoutine,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                )
                return@execute
            }

            pendingRoutine.startTime = time
            pendingRoutine.endTime = null
            pendingRoutine.daysOfWeek = daysOfWeek
            pendingRoutine.routineTriggerType = RoutineTriggerType.ROUTINE_TRIGGER_TYPE_SCHEDULED

            resultLiveData.postValue(Resource.success(pendingRoutine))
        }
        return resultLiveData
    }

    /**
     * Uses setValue, so it has to be called on the main thread. Observers of
     * getRoutineBeingCreated receive this same instance.
     */
    override fun saveRoutineBeingCreatedTemporarily(pendingRoutine: PendingRoutine) {
        routineRepositoryPendingRoutineLiveData.value = pendingRoutine
    }

    /**
     * Previews unsaved actions by sending each action's feature and value through the feature
     * repository, then wraps every emitted result in a success resource.
     */
    override fun previewPendingRoutine(pendingRoutine: PendingRoutine): LiveData<Resource<Boolean>> {
        val resultLiveData = MutableLiveData<Resource<Boolean>>()
        val liveData =
            featureRepository
                .updateFeatureValues(
                    pendingRoutine.actions
                        .map {
                            Pair(it.featureId, it.value)
                        }
                        .toMutableList()
                )
        // switchMap runs on each emission of the feature update, so a later emission sets a new
        // success value on the same resultLiveData.
        return liveData.switchMap {
            resultLiveData.value = Resource.success(it)
            resultLiveData
        }
    }

    /**
     * Previews a stored routine by applying its actions' values to their features. The routine is
     * read from the database and fetched only when nothing is stored. Actions without a feature
     * are skipped.
     */
    override fun previewRoutine(routineId: Long): LiveData<Resource<Boolean>> {
        val resultLiveData = MutableLiveData<Resource<Boolean>>()
        val liveData = getRoutine(routineId, false)
        return liveData.switchMap { resource ->
            val routineWithActions = resource.data
            // Any non-loading state without data is reported as an error here.
            if (resource.status == Status.ERROR || routineWithActions == null) {
                if (resource.status != Status.LOADING) {
                    resultLiveData.value = Resource.error(
                        resource.message,
                        false,
                        resource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                }
                return@switchMap resultLiveData
            } else {
                featureRepository
                    .updateFeatureValues(
                        routineWithActions.actions
                            .mapNotNull { action ->
                                action.feature?.let { feature ->
                                    Pair(feature.toLong(), action.value)
                                }
                            }
                            .toMutableList()
                    )
                    .switchMap {
                        resultLiveData.value = Resource.success(it)
                        resultLiveData
                    }
            }
        }
    }

    /**
     * Previews a routine as it would be after pending edits. Stored actions whose feature has a
     * pending action, or whose device has a pending deletion, are dropped, and the pending actions
     * are added.
     */
    override fun previewRoutineWithPendingRoutineActionsAndDeletions(
        routineId: Long,
        pendingRoutineActions: List<PendingRoutineAction>,
        pendingRoutineActionDeletions: List<PendingRoutineActionDeletion>
    ): LiveData<Resource<Boolean>> {
        val resultLiveData = MutableLiveData<Resource<Boolean>>()
        val liveData = getRoutine(routineId, false)
        return liveData.switchMap { resource ->
            val routineWithActions = resource.data
            if (resource.status != Status.SUCCESS || routineWithActions == null) {
                if (resource.status == Status.ERROR) {
                    resultLiveData.value =
                        Resource.error(
                            resource.message,
                            null,
                            resource.errorCode
                                ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                        )
                }
                return@switchMap resultLiveData
            }
            // Worked example: stored actions on features 10 (device 1) and 11 (device 5), a
            // pending action on feature 10 with value 0, and a deletion for device 5 leave only
            // the pending pair (10, 0). A kept stored action without a feature is sent with
            // feature -1L.
            featureRepository
                .updateFeatureValues(
                    routineWithActions.actions
                        .filter { routineAction ->
                            !pendingRoutineActions.any { it.featureId == routineAction.feature }
                                && !pendingRoutineActionDeletions.any { it.deviceId == routineAction.device }
                        }
                        .map { Pair(it.feature ?: -1L, it.value) }
                        .plus(
                            pendingRoutineActions
                                .map { Pair(it.featureId, it.value) }
                        )
                        .toMutableList()
                )
                .switchMap {
                    resultLiveData.postValue(Resource.success(it))
                    resultLiveData
                }
        }
    }

    /**
     * The four values are passed positionally, so their order has to follow the parameter order of
     * the RoutineBody constructor.
     */
    override fun updateTimeOfDayForRoutine(routineId: Long, daysOfWeek: String, sendPushNotification: Boolean, startTime: String?, endTime: String?): LiveData<Resource<Long>> {
        return updateRoutineBody(
            routineId,
            RoutineBody(
                daysOfWeek,
                sendPushNotification,
                startTime,
                endTime
            )
        )
    }

    override fun updateNameAndDescriptionForRoutine(routineId: Long, name: String, description: String?): LiveData<Resource<Long>> {
        return updateRoutineBody(routineId, RoutineBody(name = name, description = description))
    }

    /**
     * Sends a partial update. On success the returned routine is stored and its id is posted from
     * the disk executor. Any other response, including an empty one, is reported at once; a
     * response that is not an ApiErrorResponse gives a null message and the unknown code.
     */
    private fun updateRoutineBody(routineId: Long, body: RoutineBody): LiveData<Resource<Long>> {
        val resultLiveData = MutableLiveData<Resource<Long>>()
        return unitService.updateRoutine(routineId, body).switchMap {
            if (it is ApiSuccessResponse) {
                val routineResponse = it.body
                executorProvider.diskIO().execute {
                    storeRoutineResponse(routineResponse)
                    resultLiveData.postValue(Resource.success(routineResponse.id))
                }
            } else {
                val errorResponse = it as? ApiErrorResponse
                resultLiveData.value = Resource.error(
                    errorResponse?.errorMessage,
                    null,
                    errorResponse?.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
            }
            return@switchMap resultLiveData
        }
    }

    /**
     * Only an empty response counts as success. The local routine row is then deleted on the disk
     * executor, and the true result is set without waiting for that deletion.
     */
    override fun deleteRoutine(routineId: Long): LiveData<Boolean> {
        val resultLiveData = MutableLiveData<Boolean>()
        return unitService.deleteRoutine(routineId).switchMap { resource ->
            val success = resource is ApiEmptyResponse
            if (success) {
                executorProvider.diskIO().execute {
                    routineDao.deleteById(routineId)
                }
            }
            resultLiveData.value = success
            return@switchMap resultLiveData
        }
    }

    /**
     * Clears the routine being created, so observers of getRoutineBeingCreated receive null.
     */
    override fun deleteRoutineBeingCreated() {
        routineRepositoryPendingRoutineLiveData.value = null
    }

    /**
     * Copies the new routine id into each pending action and creates the actions through the
     * action repository. This happens only when the routine has neither email notification nor a
     * scene; otherwise it reports success without creating any actions.
     */
    internal fun createPendingRoutineActions(routineId: Long, pendingRoutine: PendingRoutine): LiveData<Resource<Boolean>> {
        val returnLiveData = MutableLiveData<Resource<Boolean>>()
        val pendingRoutineActions = pendingRoutine.actions.map {
            PendingRoutineAction(
                it.deviceId,
                routineId,
                it.actionId,
                it.featureId,
                it.value
            )
        }
        if (!pendingRoutine.sendEmailNotification && pendingRoutine.sceneActionId == null) {
            return actionRepository.createPendingRoutineActionsForRoutine(
                routineId,
                pendingRoutineActions
            ).switchMap {
                when (it) {
                    true -> {
                        returnLiveData.value = Resource.success(true)
                        returnLiveData
                    }
                    false -> {
                        returnLiveData.value = Resource.error(
                            "Error creating actions for new routine",
                            false,
                            SollarixErrorCode.UNKNOWN_ERROR_CODE
                        )
                        returnLiveData
                    }
                }
            }
        } else {
            returnLiveData.value = Resource.success(true)
        }
        return returnLiveData
    }

    /**
     * Replaces the routine's feature type triggers on the service. Every locally known one is
     * deleted first, and new ones are created only when all deletions worked. The result is true
     * or false, and failures are logged rather than returned as messages.
     */
    internal fun replaceFeatureTypeTriggers(routineId: Long, triggers: List<PendingFeatureTypeTrigger>): LiveData<Boolean> {
        var hasError = false
        val resultLiveData = MutableLiveData<Boolean>()
        executorProvider.computation().execute {
            val featureTypeTriggerList = featureTypeTriggerDao.findByRoutine(routineId)
            featureTypeTriggerList?.forEach {
                val response = try {
                    triggerService.deleteFeatureTypeTrigger(it.id).execute()
                } catch (e: Exception) {
                    Timber.e(e, "Error deleting routine trigger: ")
                    hasError = true
                    // return@forEach only skips this trigger and the loop continues with the rest.
                    // The hasError flag alone keeps the creation step from starting.
                    return@forEach
                }

                if (!hasError) hasError = !response.isSuccessful
                if (response.isSuccessful) {
                    featureTypeTriggerDao.deleteById(it.id)
                }
            }

            if (!hasError) {
                // The shared pending trigger deletion list is emptied once the existing triggers
                // are gone.
                triggerRepositoryPendingRoutineTriggerDeletionsLiveData.postValue(emptyList())
                triggers.forEach {
                    val response = try {
                        triggerService.createFeatureTypeTrigger(
                            FeatureTypeTriggerBody(
                                routineId,
                                it.featureTypeCategory,
                                it.value,
                                it.condition,
                                it.operator
                            )
                        ).execute()
                    } catch (e: Exception) {
                        Timber.e(e, "Error creating feature type trigger: ")
                        hasError = true
                        return@forEach
                    }
                    val triggerBody = response.body()
                    if (!hasError) hasError = !response.isSuccessful
                    // A failed or bodiless creation is skipped without adding a local row.
                    // hasError is set only when the response was unsuccessful, so a successful
                    // empty body still counts as success.
                    if (!response.isSuccessful || triggerBody == null) {
                        return@forEach
                    }
                    featureTypeTriggerDao.upsert(FeatureTypeTrigger(triggerBody))
                }
            } else {
                Timber.e("Error deleting feature type triggers, please try again.")
            }
            // The result is posted once, after both loops, whatever happened in them.
            resultLiveData.postValue(!hasError)
        }
        return resultLiveData
    }

    /**
     * Deletes every stored device trigger and then every feature type trigger of the routine, each
     * remotely first and locally only after that call succeeds. It returns null when all deletions
     * worked, including when nothing is stored. Otherwise it returns the error for the first
     * failure and leaves the remaining triggers in place. Its calls block, so callers run it on a
     * background executor.
     */
    private fun deleteRoutineTriggers(routineId: Long): Resource<Long>? {
        val stored = routineDao.getRoutineWithTriggersAndActionsSync(routineId)

        stored?.triggers?.forEach {
            val deleteResponse = try {
                triggerService.deleteFeatureTrigger(it.id).execute()
            } catch (e: Exception) {
                Timber.e(e, "Unable to delete existing feature trigger for routine: ")
                return Resource.error(
                    e.message,
                    routineId,
                    SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
            }
            when {
                deleteResponse.isSuccessful -> routineTriggerDao.deleteById(it.id)
                else -> return Resource.error(
                    "Unknown error deleting existing feature trigger for routine.",
                    routineId,
                    SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
            }
        }

        stored?.featureTypeTriggers?.forEach {
            val deleteResponse = try {
                triggerService.deleteFeatureTypeTrigger(it.id).execute()
            } catch (e: Exception) {
                Timber.e(e, "Unable to delete existing feature type trigger for routine: ")
                return Resource.error(
                    e.message,
                    routineId,
                    SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
            }
            when {
                deleteResponse.isSuccessful -> featureTypeTriggerDao.deleteById(it.id)
                else -> return Resource.error(
                    "Unknown error deleting existing feature type trigger for routine.",
                    routineId,
                    SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
            }
        }
        return null
    }

    /**
     * Makes only synchronous DAO calls; callers here invoke it from executor threads or from
     * saveCallResult.
     */
    internal fun storeRoutineResponse(item: RoutineResponse) {
        // The response replaces the routine's stored actions and triggers: local rows missing
        // from it are deleted, and the others are upserted.
        routineDao.upsert(Routine(item))
        // Worked example: stored actions 1 and 2 with response actions 2 and 3 delete action 1,
        // and the upsert below then writes 2 and 3.
        routineDao.getRoutineWithTriggersAndActionsSync(item.id)?.let { stored ->
            stored.actions.filter { action -> item.featureActions.none { it.id == action.id } }
                .forEach { routineActionDao.deleteById(it.id) }
            stored.triggers.filter { trigger -> item.featureTriggers.none { it.id == trigger.id } }
                .forEach { routineTriggerDao.deleteById(it.id) }
            stored.featureTypeTriggers.filter { trigger -> item.featureTypeTriggers.none { it.id == trigger.id } }
                .forEach { featureTypeTriggerDao.deleteById(it.id) }
        }
        routineActionDao.upsertAll(
            item.featureActions.map { RoutineAction(it) }
        )
        routineTriggerDao.upsertAll(
            item.featureTriggers.map { RoutineTrigger(it) }
        )
        featureTypeTriggerDao.upsertAll(
            item.featureTypeTriggers.map { FeatureTypeTrigger(it) }
        )
    }

    /**
     * Stores the created routine first, so any triggers it already has are in the local table. It
     * then deletes each of them remotely and creates the pending triggers. It posts true only when
     * every deletion and creation response was successful; a successful creation without a body is
     * skipped but still counts as success.
     */
    private fun replaceRoutineTriggers(response: RoutineResponse, triggers: List<PendingRoutineTrigger>): LiveData<Boolean> {
        var hasError = false
        val resultLiveData = MutableLiveData<Boolean>()
        executorProvider.diskIO().execute {
            storeRoutineResponse(response)
            val routineId = response.id
            val routineTriggerList = routineTriggerDao.findByRoutine(routineId)

            routineTriggerList?.forEach {
                val deleteResponse = try {
                    triggerService.deleteFeatureTrigger(it.id).execute()
                } catch (e: Exception) {
                    Timber.e(e, "Error deleting routine trigger: ")
                    hasError = true
                    return@forEach
                }
                if (!hasError) {
                    hasError = !deleteResponse.isSuccessful
                }
                if (deleteResponse.isSuccessful) {
                    routineTriggerDao.deleteById(it.id)
                }
            }

            if (!hasError) {
                triggerRepositoryPendingRoutineTriggerDeletionsLiveData.postValue(emptyList())
                triggers.forEach {
                    val createBody = try {
                        triggerService.createFeatureTrigger(
                            CreateTriggerBody(
                                it.deviceId,
                                routineId,
                                it.featureId,
                                it.value,
                                it.condition,
                                it.operator
                            )
                        ).execute()
                    } catch (e: Exception) {
                        Timber.e(e, "Error creating routine trigger: ")
                        hasError = true
                        return@forEach
                    }
                    val createResponse = createBody.body()
                    if (!hasError) {
                        hasError = !createBody.isSuccessful
                    }
                    if (createBody.isSuccessful && createResponse != null) {
                        routineTriggerDao.upsert(RoutineTrigger(createResponse))
                    }
                }
            } else {
                Timber.e("Error deleting routine triggers, please try again.")
            }
            resultLiveData.postValue(!hasError)
        }
        return resultLiveData
    }
}

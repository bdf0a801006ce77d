/*
 * Supplies device, door code, favorite-device and mobile key data as LiveData by combining the
 * device, feature, access and key APIs with Room DAOs and the assortment, room and unit
 * repositories. Reads of one device or one device's door code details use NetworkBoundResource
 * with shouldFetch always true and the DAO as the observed source. Batch reads run blocking calls
 * one after another on the computation executor and post one Resource. Writes call the network on
 * the computation executor, then move to the disk executor to store the returned entity before
 * posting a Boolean. Queries tied to the current unit or residency are chained with
 * Transformations.switchMap, and door code updates hand off to DoorCodeUpdateSwitchMapper.
 */
package com.sollarix.core.repository.device

import timber.log.Timber
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.sollarix.core.access.AccessManagementApi
import com.sollarix.core.access.DeviceApi
import com.sollarix.core.access.FeatureApi
import com.sollarix.core.access.SaltoSvnService
import com.sollarix.core.data.assortment.AssortmentFavorites
import com.sollarix.core.doorcode.DoorCodeDao
import com.sollarix.core.key.cache.MobileKeyDao
import com.sollarix.core.executor.AppExecutors
import com.sollarix.core.livedata.NetworkBoundResource
import com.sollarix.core.livedata.api.ApiErrorResponse
import com.sollarix.core.livedata.api.ApiResponse
import com.sollarix.core.livedata.api.ApiSuccessResponse
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.device.Device
import com.sollarix.core.model.device.DeviceCategory
import com.sollarix.core.model.device.DeviceWithFeatures
import com.sollarix.core.model.doorcode.DoorCodeDetail
import com.sollarix.core.model.doorcode.DoorCodeDetailType
import com.sollarix.core.model.feature.Feature
import com.sollarix.core.model.saltosvn.SaltoSvnDoorAccess
import com.sollarix.core.model.saltosvn.SaltoSvnMobileKey
import com.sollarix.core.repository.feature.FeatureDao
import com.sollarix.core.repository.room.RoomRepository
import com.sollarix.core.repository.unit.UnitRepository
import com.sollarix.core.service.request.DeviceBody
import com.sollarix.core.service.request.DoorCodeDetailUpdateBody
import com.sollarix.core.service.request.FeatureBody
import com.sollarix.core.service.response.DeviceResponse
import com.sollarix.core.service.response.DoorCodeDetailResponse
import com.sollarix.core.service.response.FeatureResponse
import com.saltosystems.justinmobile.sdk.ble.JustinBleService
import com.saltosystems.justinmobile.sdk.exceptions.JustinException
import com.saltosystems.justinmobile.sdk.model.MobileKey
import kotlin.jvm.internal.Ref
import retrofit2.Response

/**
 * DoorCodeUpdateSwitchMapper and the timeout classes read executorProvider and doorCodeDetailDao
 * through repo, which needs these fields to be at least internal. The injected
 * deviceRepositoryOrderedFavoriteDevicesLiveData is written by every loadDevicesForUnit chain, so
 * all streams returned by getFavoriteDevicesForCurrentUnit on one instance emit through that one
 * object.
 */
class DeviceRepositoryImpl(internal val deviceDao: DeviceDao,
                           internal val doorCodeDetailDao: DoorCodeDao,
                           internal val featureDao: FeatureDao,
                           internal val saltoSvnMobileKeyDao: MobileKeyDao,
                           internal val accessManagementService: AccessManagementApi,
                           internal val deviceService: DeviceApi,
                           internal val featureService: FeatureApi,
                           internal val saltoSvnService: SaltoSvnService,
                           internal val assortmentRepository: AssortmentFavorites,
                           internal val roomRepository: RoomRepository,
                           internal val unitRepository: UnitRepository,
                           internal val executorProvider: AppExecutors,
                           internal val deviceRepositoryOrderedFavoriteDevicesLiveData: MutableLiveData<Resource<List<DeviceWithFeatures>>>)
    : DeviceRepository {

    /**
     * Observes the device with its features through deviceDao. Because shouldFetch ignores the
     * cached value, getDeviceLive is called each time, and a successful body is written through
     * storeDevice.
     */
    override fun getDevice(deviceId: Long): LiveData<Resource<DeviceWithFeatures>> {
        return object : NetworkBoundResource<DeviceWithFeatures, DeviceResponse>(executorProvider) {
            override fun saveCallResult(item: DeviceResponse) {
                storeDevice(item)
            }

            override fun shouldFetch(data: DeviceWithFeatures?): Boolean = true

            override fun createCall(): LiveData<ApiResponse<DeviceResponse>> {
                return deviceService.getDeviceLive(deviceId)
            }

            override fun loadFromDb(): LiveData<DeviceWithFeatures> {
                return deviceDao.observeDeviceWithFeatures(deviceId)
            }
        }.resultLiveData
    }

    /**
     * Fetches the ids one by one with blocking calls on the computation executor and posts a
     * single Resource; nothing is written to the database. The first exception, failed status or
     * null body posts an error with an empty list and stops, dropping devices already fetched. For
     * ids [1, 2, 3] where 2 answers 404, the error carries 2's error body and 3 is never
     * requested. On success the list keeps the input order, and an empty id list yields success
     * with an empty list.
     */
    override fun getDevices(deviceIdList: List<Long>): LiveData<Resource<List<DeviceWithFeatures>>> {
        val liveData = MutableLiveData<Resource<List<DeviceWithFeatures>>>()
        executorProvider.computation().execute {
            val devices = mutableListOf<DeviceWithFeatures>()

            for (deviceId in deviceIdList) {
                // Declared outside the try so it is definitely assigned once the catch has
                // returned.
                val response: Response<DeviceResponse>
                try {
                    response = deviceService.getDevice(deviceId).execute()
                } catch (ex: Exception) {
                    liveData.postValue(Resource.error(
                            message = "Error grabbing device data for device $deviceId",
                            data = emptyList<DeviceWithFeatures>(),
                            errorCode = SollarixErrorCode.UNKNOWN_ERROR_CODE
                    ))
                    return@execute
                }

                // A 2xx response without a body falls through to the error path, the same as a
                // failed status.
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    val deviceWithFeatures = DeviceWithFeatures(Device(body))
                    val features = body.features.map { featureResponse ->
                        Feature(featureResponse)
                    }
                    deviceWithFeatures.features = features
                    devices.add(deviceWithFeatures)
                    continue
                }

                // When there is no error body, the posted message is null.
                val message = response.errorBody()?.string()

                // Just break out and emit the error immediately - no need to continue.
                liveData.postValue(Resource.error(
                        message = message,
                        data = emptyList(),
                        errorCode = SollarixErrorCode.UNKNOWN_ERROR_CODE
                ))
                return@execute
            }

            liveData.postValue(Resource.success(devices))
        }

        return liveData
    }

    /**
     * Reads the stored key once on the disk executor and never calls the network; an empty table
     * gives an error with null data. The key is written by getSaltoSvnMobileKeyForCurrentBuilding.
     */
    override fun getCachedSaltoSvnMobileKey(): LiveData<Resource<SaltoSvnMobileKey>> {
        val resultLiveData = MutableLiveData<Resource<SaltoSvnMobileKey>>()
        executorProvider.diskIO().execute {
            val key = saltoSvnMobileKeyDao.loadKey()
            if (key == null) {
                resultLiveData.postValue(Resource.error(
                        message = "Cached key not present.",
                        data = null,
                        errorCode = SollarixErrorCode.UNKNOWN_ERROR_CODE
                ))
            } else {
                resultLiveData.postValue(Resource.success(key))
            }

        }
        return resultLiveData
    }

    /**
     * Follows the current unit id, and each new id replaces the previous devices source through
     * switchMap. An ERROR unit status posts an error with an empty list on thisResource. A
     * non-error emission without an id returns thisResource unchanged, so observers keep its last
     * value or see none yet.
     */
    override fun getFavoriteDevicesForCurrentUnit(fetchFromNetwork: Boolean): LiveData<Resource<List<DeviceWithFeatures>>> {
        val thisResource = MutableLiveData<Resource<List<DeviceWithFeatures>>>()
        return Transformations.switchMap(unitRepository.getCurrentUnitId()) { currentUnitIdResponse ->
            val unitId = currentUnitIdResponse.data
            when (currentUnitIdResponse.status) {
                Status.ERROR -> {
                    thisResource.value = Resource.error(
                            message = currentUnitIdResponse.message,
                            data = listOf(),
                            errorCode = currentUnitIdResponse.errorCode
                                    ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )

                    thisResource
                }
                else -> {
                    if (unitId == null) {
                        return@switchMap thisResource
                    }

                    loadDevicesForUnit(unitId, fetchFromNetwork)
                }
            }
        }
    }

    /**
     * Requests door access for the building of the first successful residency and maps the body to
     * SaltoSvnDoorAccess entities. called and request live in this call's closure, so each
     * returned LiveData makes at most one getDoorAccess call, even if a later residency names
     * another building. An ERROR residency posts an error with null data to liveData. A residency
     * that is not yet successful, or has no data, returns liveData as it stands.
     */
    override fun getSaltoDoorAccessForCurrentUser(): LiveData<Resource<List<SaltoSvnDoorAccess>>> {
        val liveData = MutableLiveData<Resource<List<SaltoSvnDoorAccess>>>()
        var called = false
        // Later emissions keep the first request, whose result is still on its way.
        var request: LiveData<Resource<List<SaltoSvnDoorAccess>>> = liveData
        return Transformations.switchMap(unitRepository.getCurrentResidency()) { residencyResponse ->
            val residency = residencyResponse.data

            if (residencyResponse.status == Status.SUCCESS && residency != null) {
                if (called) {
                    return@switchMap request
                }
                called = true

                val residencyCall = saltoSvnService.getDoorAccess(residency.buildingId)
                // The inner switchMap writes the converted response to liveData and returns
                // liveData, so request emits the same values. An empty response takes the else
                // branch and leaves liveData untouched.
                request = Transformations.switchMap(residencyCall) { keyResponse ->
                    when (keyResponse) {
                        is ApiSuccessResponse -> {
                            val saltoDoors = keyResponse.body.map { saltoDoor ->
                                SaltoSvnDoorAccess(saltoDoor)
                            }

                            liveData.value = Resource.success(saltoDoors)
                        }
                        is ApiErrorResponse -> {
                            liveData.value = Resource.error(
                                    message = keyResponse.errorMessage,
                                    data = listOf<SaltoSvnDoorAccess>(),
                                    errorCode = keyResponse.errorCode
                            )
                        }
                        else -> {}
                    }
                    liveData
                }
                request
            } else {
                if (residencyResponse.status == Status.ERROR) {
                    liveData.value = Resource.error(
                            message = residencyResponse.message,
                            data = null,
                            errorCode = residencyResponse.errorCode
                                    ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                }

                liveData
            }
        }
    }

    /**
     * Uses the same single-request pattern as getSaltoDoorAccessForCurrentUser, here for the
     * mobile key of the first successful residency's building. A successful key is written to the
     * database before success is posted, so getCachedSaltoSvnMobileKey called after that emission
     * finds it.
     */
    override fun getSaltoSvnMobileKeyForCurrentBuilding(): LiveData<Resource<SaltoSvnMobileKey>> {
        val liveData = MutableLiveData<Resource<SaltoSvnMobileKey>>()
        var called = false
        // Later emissions keep the first request, whose result is still on its way.
        var request: LiveData<Resource<SaltoSvnMobileKey>> = liveData
        return Transformations.switchMap(unitRepository.getCurrentResidency()) { residencyResponse ->
            val residency = residencyResponse.data

            if (residencyResponse.status == Status.SUCCESS && residency != null) {
                if (called) {
                    return@switchMap request
                }
                called = true

                val residencyCall = saltoSvnService.getMobileKey(residency.buildingId)
                request = Transformations.switchMap(residencyCall) { keyResponse ->
                    when (keyResponse) {
                        is ApiSuccessResponse -> {
                            val saltoKey = SaltoSvnMobileKey(keyResponse.body)
                            // The DAO calls run on the disk executor, so this branch uses
                            // postValue, and success arrives only after clear and insert have both
                            // returned.
                            executorProvider.diskIO().execute {
                                // Make sure only one key exists at any given time
                                saltoSvnMobileKeyDao.clear()
                                saltoSvnMobileKeyDao.insert(saltoKey)
                                liveData.postValue(Resource.success(saltoKey))
                            }
                        }
                        is ApiErrorResponse -> {
                            liveData.value = Resource.error(
                                    message = keyResponse.errorMessage,
                                    data = null,
                                    errorCode = keyResponse.errorCode)
                        }
                        else -> {}
                    }
                    liveData
                }
                request
            } else {
                if (residencyResponse.status == Status.ERROR) {
                    liveData.value = Resource.error(
                            message = residencyResponse.message,
                            data = null,
                            errorCode = residencyResponse.errorCode
                                    ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                }

                liveData
            }
        }
    }

    /**
     * Returns the device's UNIT-type detail. loadDoorCodeDetails streams every stored detail for
     * the device while refreshing them from the network, and UnitDoorCodeDetailSelector maps each
     * emission onto resultLiveData.
     */
    override fun getUnitDoorCodeDetailForDevice(deviceId: Long): LiveData<Resource<DoorCodeDetail>> {
        val resultLiveData = MutableLiveData<Resource<DoorCodeDetail>>()
        val detailLiveData = loadDoorCodeDetails(deviceId)
        return Transformations.switchMap(detailLiveData,
                UnitDoorCodeDetailSelector(resultLiveData))
    }

    /**
     * Runs one blocking door code request per device on the computation executor and keeps only
     * the first UNIT detail of each. Devices without a UNIT detail are skipped, so the list can be
     * shorter than the input and its positions need not match deviceIdList. For ids [4, 5, 6]
     * where 5 has only non-UNIT details, the result holds the details of 4 and 6. Any exception or
     * failed response posts an error with an empty list and stops; nothing is stored.
     */
    override fun getUnitDoorCodeDetailsForDevices(deviceIdList: List<Long>): LiveData<Resource<List<DoorCodeDetail>>> {
        val liveData = MutableLiveData<Resource<List<DoorCodeDetail>>>()

        executorProvider.computation().execute {
            val doorCodeDetailList = mutableListOf<DoorCodeDetail>()
            for (deviceId in deviceIdList) {
                val response: Response<List<DoorCodeDetailResponse>>
                try {
                    val request = accessManagementService.getDoorCodesByDeviceCall(deviceId)
                    response = request.execute()
                } catch (e: Exception) {
                    val message = e.message ?: "Unknown error"

                    liveData.postValue(Resource.error(
                            message = message,
                            data = emptyList(),
                            errorCode = SollarixErrorCode.UNKNOWN_ERROR_CODE
                    ))
                    return@execute
                }

                val body = response.body()
                if (response.isSuccessful && body != null) {
                    val doorCodeDetails = body.map { detailResponse ->
                        DoorCodeDetail(detailResponse)
                    }

                    val unitDetail = doorCodeDetails.firstOrNull { doorCodeDetail ->
                        doorCodeDetail.type == DoorCodeDetailType.UNIT
                    }

                    if (unitDetail != null) {
                        doorCodeDetailList.add(unitDetail)
                    }
                    continue
                }

                val message = response.errorBody()?.string()

                // Just break out and emit the error immediately
                liveData.postValue(Resource.error(message = message,
                        data = emptyList(),
                        errorCode = SollarixErrorCode.UNKNOWN_ERROR_CODE
                ))
                return@execute
            }

            liveData.postValue(Resource.success(doorCodeDetailList))
        }

        return liveData
    }

    /**
     * Moves the device on the server and, on success, stores the returned device so that local
     * observers such as getDevice see the updated row. An exception, a failed status or a null
     * body posts false; true is posted only after storeDevice has returned.
     */
    override fun moveDeviceToRoom(deviceId: Long, roomId: Long): LiveData<Boolean> {
        val liveData = MutableLiveData<Boolean>()
        executorProvider.computation().execute {
            // The service call
            val serviceResponse: Response<DeviceResponse>
            try {
                serviceResponse = deviceService.moveDeviceToRoom(deviceId, roomId).execute()
            } catch (ex: Exception) {
                Timber.e(ex, "Error moving device: ")
                liveData.postValue(false)

                return@execute
            }

            // The response is handled on the disk executor because storeDevice writes through the
            // DAOs.
            executorProvider.diskIO().execute {
                val body = serviceResponse.body()
                if (serviceResponse.isSuccessful && body != null) {
                    storeDevice(body)
                    liveData.postValue(true)
                } else {
                    liveData.postValue(false)
                }
            }
        }
        return liveData
    }

    /**
     * The device is read from the database on the disk executor. It must exist, be in category
     * OUTLET or PLUG_IN_OUTLET, and have a feature with type Outlet, event OnOff and a settable
     * flag that is exactly true; a null flag counts as not settable. The first such feature is
     * used. If a check fails, false is posted without any network call. Otherwise the update runs
     * on the computation executor, and the returned feature is upserted on the disk executor
     * before true is posted.
     */
    override fun setOutletAsLight(deviceId: Long, setAsLight: Boolean): LiveData<Boolean> {
        val liveData = MutableLiveData<Boolean>()
        executorProvider.diskIO().execute {
            val deviceWithFeatures = deviceDao.findDeviceWithFeatures(deviceId)
            val outletFeature = deviceWithFeatures?.features?.firstOrNull { feature ->
                feature.featureTypeName == "Outlet" &&
                        feature.eventTypeName == "OnOff" &&
                        feature.featureTypeSettable == true
            }

            val deviceCategory = deviceWithFeatures?.device?.category
            val shouldContinue = deviceWithFeatures != null &&
                    (deviceCategory == DeviceCategory.OUTLET || deviceCategory == DeviceCategory.PLUG_IN_OUTLET) &&
                    outletFeature != null

            if (!shouldContinue) {
                liveData.postValue(false)
                return@execute
            }

            executorProvider.computation().execute {
                val serviceResponse: Response<FeatureResponse>
                try {
                    val featureBody = FeatureBody(setAsLight)
                    // outletFeature is not null here, because shouldContinue required it.
                    serviceResponse = featureService.updateFeature(outletFeature!!.id, featureBody).execute()
                } catch (ex: Exception) {
                    Timber.e(ex, "Error update feature light boolean: ")
                    liveData.postValue(false)
                    return@execute
                }

                executorProvider.diskIO().execute {
                    val body = serviceResponse.body()
                    if (serviceResponse.isSuccessful && body != null) {
                        featureDao.upsert(Feature(body))
                        liveData.postValue(true)
                    } else {
                        liveData.postValue(false)
                    }
                }
            }
        }
        return liveData
    }

    override fun toggleFavoriteDevice(deviceId: Long): LiveData<Boolean> {
        return assortmentRepository.toggleFavoriteDevice(deviceId)
    }

    /**
     * Runs on the calling thread. It parses the key string and starts opening through
     * JustinBleService, and the outcome reaches unlockStateListener through
     * SaltoUnlockCallbackAdapter. A JustinException from parsing or starting is reported as
     * onBluetoothDisabled, while other exception types reach the caller.
     */
    override fun unlockSaltoSvnLock(
            key: String,
            context: Context,
            unlockStateListener: DeviceRepository.UnlockCallback
    ) {
        try {
            val saltoKey = MobileKey.fromString(key)
            JustinBleService.getInstance(context).startOpening(saltoKey, SaltoUnlockCallbackAdapter(unlockStateListener))
        } catch (ex: JustinException) {
            unlockStateListener.onBluetoothDisabled()
        }
    }

    /**
     * Follows the same pattern as moveDeviceToRoom: the network call runs on the computation
     * executor, then storeDevice and the Boolean post run on the disk executor.
     */
    override fun updateDeviceName(deviceId: Long, updatedDeviceName: String): LiveData<Boolean> {
        // Set up a live data receiver -- we'll report back to the caller whether it succeeded or failed
        val liveData = MutableLiveData<Boolean>()
        executorProvider.computation().execute {
            // The service call
            val serviceResponse: Response<DeviceResponse>
            try {
                // Build the request body -- we only accept a name
                val request = DeviceBody(
                        name = updatedDeviceName
                )

                // Make the request
                serviceResponse = deviceService.updateDevice(deviceId, request).execute()
            } catch (ex: Exception) {
                Timber.e(ex, "Error updating name for device: ")
                liveData.postValue(false)

                return@execute
            }

            executorProvider.diskIO().execute {
                val body = serviceResponse.body()
                if (serviceResponse.isSuccessful && body != null) {
                    // Store the device in the database
                    storeDevice(body)
                    liveData.postValue(true)
                } else {
                    liveData.postValue(false)
                }
            }
        }
        return liveData;
    }

    /**
     * Works like updateDeviceName, but the body also carries the icon name.
     */
    override fun updateDeviceNameAndIcon(deviceId: Long, updatedDeviceName: String, updatedIconName: String): LiveData<Boolean> {
        // Set up a live data receiver -- we'll report back to the caller whether it succeeded or failed
        val liveData = MutableLiveData<Boolean>()
        executorProvider.computation().execute {
            // The service call
            val serviceResponse: Response<DeviceResponse>
            try {
                // Build the request body
                val request = DeviceBody(
                        name = updatedDeviceName,
                        icon = updatedIconName
                )

                // Make the request
                serviceResponse = deviceService.updateDevice(deviceId, request).execute()
            } catch (ex: Exception) {
                Timber.e(ex, "Error updating name and icon for device: ")
                liveData.postValue(false)

                return@execute
            }

            executorProvider.diskIO().execute {
                val body = serviceResponse.body()
                if (serviceResponse.isSuccessful && body != null) {
                    // Store the device in the database
                    storeDevice(body)
                    liveData.postValue(true)
                } else {
                    liveData.postValue(false)
                }
            }
        }
        return liveData;
    }

    /**
     * Works in two stages. First a blocking call on the network executor finds the id of the
     * device's UNIT door code detail and posts it to doorCodeId. The switchMap then reports an
     * error when no id was found. Otherwise it sends the new pin to updateDoorCodeDetails and
     * hands the response to DoorCodeUpdateSwitchMapper, which confirms the change by watching the
     * stored detail or by a delayed check. timedOut and updated are new for each call and shared
     * by the mapper and its helpers.
     */
    override fun updateUnitDoorCodeForDevice(deviceId: Long, newPinCode: String): LiveData<Resource<Boolean>> {
        val resultLiveData = MutableLiveData<Resource<Boolean>>()
        val timedOut = Ref.BooleanRef()
        val updated = Ref.BooleanRef()
        // The change is addressed to the device's UNIT door code detail, by that detail's id.
        val doorCodeId = MutableLiveData<Long?>()
        executorProvider.networkIO().execute {
            // An exception or a missing body becomes null, so a network failure takes the same
            // not-found path as a device without a UNIT detail.
            val details = try { accessManagementService.getDoorCodesByDeviceCall(deviceId).execute().body() } catch (e: Exception) { null }
            // Response types are strings, so each is compared with the enum constant's name.
            // postValue is used because this runs on a worker thread.
            doorCodeId.postValue(details?.firstOrNull { it.type == DoorCodeDetailType.UNIT.name }?.id)
        }
        return Transformations.switchMap(doorCodeId) { id ->
            if (id == null) {
                resultLiveData.value = Resource.error(
                        message = "Unit door code not found for device $deviceId",
                        data = null,
                        errorCode = SollarixErrorCode.UNKNOWN_ERROR_CODE
                )
                return@switchMap resultLiveData
            }
            val apiRequest = accessManagementService.updateDoorCodeDetails(id, DoorCodeDetailUpdateBody(newPinCode))
            // The detail id is passed as the mapper's deviceId, so DoorCodeTimeoutCheck and the
            // mapper's DAO lookups use the detail id, not the device id.
            Transformations.switchMap(apiRequest, DoorCodeUpdateSwitchMapper(this, updated, id, resultLiveData,
                    newPinCode, timedOut))
        }
    }

    /**
     * Gets the unit's rooms with their devices from roomRepository, then, for each room list, the
     * unit's favorite assortment. Devices from all rooms are flattened, kept only when their id
     * string appears in sortedIds, and sorted by that position. For example, sortedIds ["7", "3"]
     * and rooms holding devices 3, 5 and 7 give the map 7 to 0 and 3 to 1; the filter keeps 3 and
     * 7, and the result is [7, 3]. An id listed twice keeps its later index, and a device found in
     * two rooms appears twice.
     */
    private fun loadDevicesForUnit(unitId: Long, fetchFromNetwork: Boolean): LiveData<Resource<List<DeviceWithFeatures>>> {
        val devicesLiveData = roomRepository.getUnorderedRoomsForUnit(unitId, fetchFromNetwork)
        return Transformations.switchMap(devicesLiveData) {
            val unorderedDevices = it.data

            when (it.status) {
                Status.ERROR -> {
                    // An error from the rooms stream is passed on with null data, and the
                    // favorites are not consulted.
                    deviceRepositoryOrderedFavoriteDevicesLiveData.value = Resource.error(
                            message = it.message,
                            data = null,
                            errorCode = it.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                    return@switchMap deviceRepositoryOrderedFavoriteDevicesLiveData
                }
                else -> {}
            }

            // A non-error emission without room data leaves the shared LiveData as it is.
            if (unorderedDevices == null) {
                return@switchMap deviceRepositoryOrderedFavoriteDevicesLiveData
            }

            val favoriteDevices = assortmentRepository.observeFavoriteDevice(unitId)
            // Each new room list subscribes afresh to the favorite devices, so both a room change
            // and a favorites change re-run the ordering.
            return@switchMap Transformations.switchMap(favoriteDevices) observe@{
                val assortment = it.data

                // Statuses other than SUCCESS and ERROR leave the shared value unchanged.
                when (it.status) {
                    Status.SUCCESS -> {
                        // Since this operation includes a map and sort, we should operate off the main thread
                        executorProvider.diskIO().execute {
                            // If there is no scene set the favorites are [], which is completely ordered.
                            if (assortment == null) {
                                deviceRepositoryOrderedFavoriteDevicesLiveData.postValue(Resource.success(emptyList()))
                                return@execute
                            }

                            val deviceList = unorderedDevices.flatMap { roomWithDevices ->
                                roomWithDevices.devices
                            }

                            // Create an "O(1)" lookup table by mapping IDs to scene-relative orders, then
                            // filter the entire device list to be only scene favorite devices.
                            // We can then fall to the comparator to determine how to order items.
                            val idToOrderMap = assortment.sortedIds.withIndex().associate { (it.value to it.index) }
                            val filteredList = deviceList.filter { deviceWithFeatures: DeviceWithFeatures ->
                                val id = deviceWithFeatures.device.id.toString()
                                idToOrderMap.containsKey(id)
                            }

                            // Actually order the list
                            val comparator: Comparator<Int?> = nullsLast(naturalOrder())
                            val comparatorContainer = DeviceOrderComparator<DeviceWithFeatures>(comparator, idToOrderMap)
                            val orderedList = filteredList.sortedWith(comparatorContainer)

                            deviceRepositoryOrderedFavoriteDevicesLiveData.postValue(Resource.success(orderedList))
                        }
                    }
                    Status.ERROR -> {
                        // The value is set directly because switchMap callbacks run on the main
                        // thread; the success branch uses postValue because it finishes on the
                        // disk executor.
                        deviceRepositoryOrderedFavoriteDevicesLiveData.value = Resource.error(
                                message = it.message,
                                data = null,
                                errorCode = it.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                        )
                    }
                    else -> {}
                }

                deviceRepositoryOrderedFavoriteDevicesLiveData
            }
        }
    }

    /**
     * Converts a device response into a Device entity and its Feature entities and upserts them,
     * device first. It is called from saveCallResult in getDevice and from the disk executor in
     * moveDeviceToRoom and both update methods.
     */
    private fun storeDevice(device: DeviceResponse) {
        // Build entities from the current object
        val deviceEntity = Device(device)
        val features = device.features.map { featureResponse ->
            Feature(featureResponse)
        }

        // Store the device and features now
        deviceDao.upsert(deviceEntity)
        featureDao.upsertAll(features)
    }

    /**
     * Streams every stored detail for the device and also calls getDoorCodesByDevice on each use,
     * because shouldFetch is always true. A successful response is upserted as DoorCodeDetail
     * entities.
     */
    private fun loadDoorCodeDetails(deviceId: Long): LiveData<Resource<List<DoorCodeDetail>>> {
        return object : NetworkBoundResource<List<DoorCodeDetail>, List<DoorCodeDetailResponse>>(executorProvider) {
            override fun saveCallResult(item: List<DoorCodeDetailResponse>) {
                val entities = item.map { doorCodeDetailResponse ->
                    DoorCodeDetail(doorCodeDetailResponse)
                }
                doorCodeDetailDao.upsertAll(entities)
            }

            override fun shouldFetch(data: List<DoorCodeDetail>?): Boolean = true

            override fun createCall(): LiveData<ApiResponse<List<DoorCodeDetailResponse>>> {
                return accessManagementService.getDoorCodesByDevice(deviceId)
            }

            override fun loadFromDb(): LiveData<List<DoorCodeDetail>> {
                return doorCodeDetailDao.observeDetailsByDeviceId(deviceId)
            }

        }.resultLiveData
    }
}

package com.sollarix.core.repository.room

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.sollarix.core.access.RoomApi
import com.sollarix.core.access.UnitApi
import com.sollarix.core.data.assortment.AssortmentDao
import com.sollarix.core.executor.AppExecutors2
import com.sollarix.core.livedata.NetworkBoundResource
import com.sollarix.core.livedata.api.ApiResponse
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.device.Device
import com.sollarix.core.model.device.DeviceWithFeatures
import com.sollarix.core.model.feature.Feature
import com.sollarix.core.model.room.Room
import com.sollarix.core.model.room.RoomWithDevices
import com.sollarix.core.repository.device.DeviceDao
import com.sollarix.core.repository.feature.FeatureDao
import com.sollarix.core.repository.unit.UnitRepository
import com.sollarix.core.service.request.RoomBody
import com.sollarix.core.service.response.DeviceResponse
import com.sollarix.core.service.response.RoomResponse
import retrofit2.Response
import timber.log.Timber

class RoomRepositoryImpl internal constructor(
    private val assortmentDao: AssortmentDao,
    private val deviceDao: DeviceDao,
    private val featureDao: FeatureDao,
    private val roomDao: RoomDao,
    private val unitRepository: UnitRepository,
    private val roomService: RoomApi,
    private val unitService: UnitApi,
    private val executorProvider: AppExecutors2,
    private val roomRepositoryOrderedRoomsLiveData: MutableLiveData<Resource<List<RoomWithDevices>>>
) : RoomRepository {

    /**
     * Base method used to fetch and store rooms for a given unit from the server. In the process,
     * it sorts the rooms (and their devices) by the stored assortments and returns the shared,
     * ordered LiveData stream of rooms.
     */
    private fun fetchRoomsForUnit(unitId: Long): LiveData<Resource<List<RoomWithDevices>>> {
        // Every emission returns the same shared LiveData, so switchMap never changes its source.
        // Results reach observers through that LiveData's value, not through a new object.
        val resultLiveData =
            Transformations.switchMap(loadRooms(unitId, true)) { resource ->
                val roomList = resource.data
                // ERROR is checked before null data, so an error resource that still carries
                // cached rooms is posted as an error with null data.
                when {
                    // The loadRooms call has failed if the returned resource indicates so with an
                    // accompanying error message. In such cases, update the shared ordered rooms
                    // LiveData resource with an error resource with the accompanying information.
                    resource.status == Status.ERROR ->
                        roomRepositoryOrderedRoomsLiveData.value =
                            Resource.error(
                                resource.message,
                                null,
                                resource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                            )
                    // Without room data, return the shared LiveData unchanged.
                    roomList == null -> return@switchMap roomRepositoryOrderedRoomsLiveData
                    // If the unit has a stored room assortment, it is used to order the retrieved
                    // rooms, and the resulting list is posted to the shared ordered rooms
                    // LiveData resource.
                    else ->
                        executorProvider.diskIO().execute {
                            // The assortment read is a DAO call, so it runs on the disk executor,
                            // and results go out through postValue rather than value.
                            val roomAssortment = assortmentDao.getRoomAssortment(unitId)
                            if (roomAssortment != null) {
                                // Rooms whose id is missing from sortedIds get a null key and,
                                // with nullsFirst, come before every listed room. Listed rooms
                                // follow in sortedIds order. Example: sortedIds ["7","3"] and
                                // rooms 3, 5, 7 give 5, 7, 3. sortedWith is stable, so unlisted
                                // rooms keep their loaded order among themselves.
                                val roomsWithDevices = roomList.sortedWith(
                                    compareBy(
                                        nullsFirst<Int>()
                                    ) { roomAssortment.sortedIds.withIndex()
                                        .associateBy(IndexedValue<String>::value, IndexedValue<String>::index)[it.room.id.toString()] })
                                // Since a related child assortment exists, attempt to sort the
                                // devices for each room.
                                roomAssortment.children?.let { roomAssortmentChildren ->
                                    for (roomWithDevices in roomsWithDevices) {
                                        // Only the first child assortment whose parentId matches
                                        // this room is used. Rooms without a matching child keep
                                        // their device order.
                                        roomAssortmentChildren.find { assortment ->
                                            assortment.parentId?.toLong() == roomWithDevices.room.id
                                        }?.let { devicesAssortment ->
                                            val sortedDevices = roomWithDevices.devices.sortedWith(
                                                compareBy(nullsFirst()) { deviceWithFeatures: DeviceWithFeatures ->
                                                    devicesAssortment.sortedIds.withIndex()
                                                        .associateBy(
                                                            IndexedValue<String>::value,
                                                            IndexedValue<String>::index
                                                        )[deviceWithFeatures.device.id.toString()]
                                                }
                                            )
                                            // The sorted list is assigned back onto the element
                                            // itself, so the RoomWithDevices objects from
                                            // resource.data are changed in place before being
                                            // posted.
                                            roomWithDevices.devices = sortedDevices
                                        }
                                    }
                                }
                                // Set the value to the ordered resource as a success resource.
                                roomRepositoryOrderedRoomsLiveData.postValue(
                                    Resource.success(
                                        roomsWithDevices
                                    )
                                )
                            } else {
                                // No assortment to sort by. Set the value to the ordered
                                // resource as a success resource.
                                roomRepositoryOrderedRoomsLiveData.postValue(
                                    Resource.success(
                                        roomList
                                    )
                                )
                            }
                        }
                }
                return@switchMap roomRepositoryOrderedRoomsLiveData
            }
        return resultLiveData
    }

    /**
     * Base method used to fetch and store rooms for a given unit from the server.
     *
     * @param unitId ID of the unit to fetch rooms for.
     * @param forceRefresh True to force a pull from the server, false otherwise. This basically
     * controls when/if the network database retrieving bound occurs, fetching resources from the
     * network and saving the results to the DB.
     *
     * @return A LiveData resource with a list of RoomWithDevices objects as its data.
     */
    private fun loadRooms(unitId: Long, forceRefresh: Boolean):
            LiveData<Resource<List<RoomWithDevices>>> =
        object : NetworkBoundResource<List<RoomWithDevices>, List<RoomResponse>>(executorProvider) {

            override fun saveCallResult(item: List<RoomResponse>) {
                // The stored rooms are cleared before saving, so rooms absent from the response
                // are not kept; both are one transaction, so observers never read a half-saved list.
                roomDao.replaceAll {
                    for (room in item) {
                        saveRoomWithDevices(room)
                    }
                }
            }

            override fun shouldFetch(data: List<RoomWithDevices>?): Boolean {
                // With forceRefresh true the network is always hit. Otherwise it is hit only when
                // nothing is stored yet.
                return forceRefresh || data == null
            }

            override fun createCall(): LiveData<ApiResponse<List<RoomResponse>>> =
                unitService.getRooms(unitId)

            override fun loadFromDb(): LiveData<List<RoomWithDevices>> =
                roomDao.getRoomsWithDevicesForUnit(unitId)

        }.resultLiveData

    /**
     * Method used to store info from a given room. It takes the response from the server and
     * stores it by 1) storing the room itself and 2) storing each of its active devices along
     * with their features.
     */
    private fun saveRoomWithDevices(response: RoomResponse) {
        roomDao.upsert(Room(response))
        // The room row is always saved, but inactive devices and their features are never stored.
        val activeDevices = response.devices.filter(DeviceResponse::active)
        deviceDao.upsertAll(activeDevices.map(::Device))
        activeDevices.forEach { deviceResponse ->
            featureDao.upsertAll(deviceResponse.features.map(::Feature))
        }
    }

    /**
     * Returns the ordered rooms of the current unit.
     *
     * If the current unit can't be retrieved, an error resource with an empty list is emitted.
     *
     * @return LiveData object that can be observed in the ViewModel layer.
     */
    override fun getRooms(): LiveData<Resource<List<RoomWithDevices>>> {
        val resultLiveData = MutableLiveData<Resource<List<RoomWithDevices>>>()
        // resultLiveData is created once per getRooms call and reused for every unit id emission
        // that does not fetch rooms.
        return Transformations.switchMap(unitRepository.getCurrentUnitId()) { resource ->
            val currentUnitId = resource?.data
            when {
                // If the current unit cannot be retrieved, notify the caller via an error
                // resource with no rooms.
                resource.status == Status.ERROR -> {
                    // switchMap runs its callback on the main thread, so value can be set directly
                    // here.
                    resultLiveData.value =
                        Resource.error(
                            resource.message,
                            emptyList(),
                            resource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                        )
                    resultLiveData
                }
                // Without a unit id, return the LiveData unchanged.
                currentUnitId == null -> resultLiveData
                // Fetch the ordered rooms for the current unit.
                else -> fetchRoomsForUnit(currentUnitId)
            }
        }
    }

    /**
     * Returns rooms in database order, with no assortment sorting.
     */
    override fun getUnorderedRoomsForUnit(
        unitId: Long,
        forceRefresh: Boolean
    ): LiveData<Resource<List<RoomWithDevices>>> = loadRooms(unitId, forceRefresh)

    override fun getRoom(roomId: Long, forceRefresh: Boolean): LiveData<Resource<RoomWithDevices>> =
        object : NetworkBoundResource<RoomWithDevices, RoomResponse>(executorProvider) {

            override fun saveCallResult(item: RoomResponse) {
                saveRoomWithDevices(item)
            }

            override fun shouldFetch(data: RoomWithDevices?): Boolean {
                return forceRefresh || data == null
            }

            override fun createCall(): LiveData<ApiResponse<RoomResponse>> =
                roomService.getRoom(roomId)

            override fun loadFromDb(): LiveData<RoomWithDevices> =
                roomDao.getRoomWithDevices(roomId)

        }.resultLiveData

    override fun updateRoomName(roomId: Long, updatedRoomName: String): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        executorProvider.computation().execute {
            // The response is declared outside the try block. The catch returns early, so the
            // response is definitely assigned when it is used below.
            val roomResponse : Response<RoomResponse>
            try {
                // execute() blocks, so the request runs on the computation executor instead of the
                // caller's thread. Any thrown exception reports false.
                roomResponse = roomService.updateRoom(roomId, RoomBody(updatedRoomName)).execute()
            } catch (e: Exception) {
                Timber.e(e, "Error updating name for room: ")
                result.postValue(false)
                // Return since the actual request has failed.
                return@execute
            }
            // Saving is handed to the disk executor. true is posted only after the room is stored.
            // A failed HTTP status or an empty body posts false without saving.
            executorProvider.diskIO().execute {
                val roomResponseBody = roomResponse.body()
                if (roomResponse.isSuccessful && roomResponseBody != null) {
                    saveRoomWithDevices(roomResponseBody)
                    result.postValue(true)
                } else {
                    result.postValue(false)
                }
            }
        }
        return result
    }
}

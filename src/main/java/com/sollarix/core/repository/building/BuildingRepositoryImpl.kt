/*
 * Exposes the current unit's building temperature units and timezone name as LiveData of Resource
 * values. Each public method switchMaps over unitRepository.getCurrentUnit(), reads the building
 * id from the unit, and then switchMaps onto fetchBuilding. fetchBuilding requests the building
 * from BuildingApi, upserts it into BuildingDao and emits from the DAO's LiveData. Both the unit
 * lookup and the building lookup write into one MutableLiveData made per call. Their errors become
 * Resource.error with null data, using UNKNOWN_ERROR_CODE when no code is given. The
 * temperature-unit method also posts any building already stored as a loading value, on the disk
 * IO executor.
 */
package com.sollarix.core.repository.building

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.sollarix.core.access.BuildingApi
import com.sollarix.core.executor.AppExecutors2
import com.sollarix.core.livedata.NetworkBoundResource
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.building.Building
import com.sollarix.core.model.building.BuildingTemperatureUnit
import com.sollarix.core.repository.unit.UnitRepository
import com.sollarix.core.service.response.BuildingResponse

class BuildingRepositoryImpl(
        private val unitRepository: UnitRepository,
        private val buildingService: BuildingApi,
        private val buildingDao: BuildingDao,
        private val executorProvider: AppExecutors2) : BuildingRepository {
    /**
     * Builds a network-bound resource for one building: the response is converted with the
     * Building constructor and upserted, and observers see the DAO's LiveData for buildingId
     * rather than the raw response.
     */
    private fun fetchBuilding(buildingId: Long): LiveData<Resource<Building>> {
        return object : NetworkBoundResource<Building, BuildingResponse>(executorProvider) {
            override fun saveCallResult(item: BuildingResponse) {
                buildingDao.upsert(item.let { Building(item) })
            }

            /**
             * The cached building is ignored here, so shouldFetch is true whether or not the DB
             * already holds it.
             */
            override fun shouldFetch(data: Building?) = true

            override fun loadFromDb(): LiveData<Building> = buildingDao.getBuildingLiveData(buildingId)

            override fun createCall() = buildingService.getBuilding(buildingId)
        }.resultLiveData
    }

    override fun getBuildingTemperatureUnitsForCurrentUnit(): LiveData<Resource<BuildingTemperatureUnit>> {
        // The same result instance is returned from every branch of both switchMaps, so unit
        // errors and building values reach observers through a single stream.
        val result = MutableLiveData<Resource<BuildingTemperatureUnit>>()
        val temperatureUnits = Transformations.switchMap(unitRepository.getCurrentUnit()) {
            val unitResponse = it.data
            if (it.status == Status.SUCCESS && unitResponse != null) {
                val currentUnit = unitResponse.unit
                val buildingId = currentUnit.building
                //First post whatever building the DB already holds
                executorProvider.diskIO().execute {
                    val building = buildingDao.getBuilding(buildingId)
                    if (building != null) {
                        result.postValue(Resource.loading(building.temperatureUnits))
                    }
                }
                // And then listen for updates to the building's temperature units
                Transformations.switchMap(fetchBuilding(buildingId)) { buildingLookup ->
                    if (buildingLookup.status == Status.SUCCESS && buildingLookup.data != null) {
                        // Transformations.switchMap callbacks run on the main thread, so setValue
                        // is allowed here.
                        result.setValue(Resource.success(buildingLookup.data.temperatureUnits))
                    } else if (buildingLookup.status == Status.ERROR) {
                        // An ERROR from the building lookup carries no data. If errorCode is null,
                        // it falls back to UNKNOWN_ERROR_CODE, so observers always receive a
                        // non-null code.
                        result.value = Resource.error(buildingLookup.message, null, buildingLookup.errorCode
                                ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
                    }
                    result
                }
            } else {
                // A LOADING unit, or a SUCCESS with null data, sets nothing, so result keeps
                // whatever it last held.
                if (it.status == Status.ERROR) {
                    result.value = Resource.error(it.message, null, it.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
                }
                result
            }
        }
        return temperatureUnits
    }

    /**
     * Follows the same chain as the temperature-unit method but yields timezoneName. It posts no
     * stored value first, so result stays empty until the building lookup reports success or
     * error.
     */
    override fun getBuildingTimeZoneForCurrentUnit(): LiveData<Resource<String>> {
        val result = MutableLiveData<Resource<String>>()
        val timezones = Transformations.switchMap(unitRepository.getCurrentUnit()) {
            val unitResponse = it.data
            if (it.status == Status.SUCCESS && unitResponse != null) {
                val currentUnit = unitResponse.unit
                val buildingId = currentUnit.building
                // Listen for updates to the building's current timezone
                Transformations.switchMap(fetchBuilding(buildingId)) { buildingLookup ->
                    if (buildingLookup.status == Status.SUCCESS && buildingLookup.data != null) {
                        result.setValue(Resource.success(buildingLookup.data.timezoneName))
                    } else if (buildingLookup.status == Status.ERROR) {
                        result.value = Resource.error(buildingLookup.message, null, buildingLookup.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
                    }
                    result
                }
            } else {
                if (it.status == Status.ERROR) {
                    result.value = Resource.error(it.message, null, it.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
                }
                result
            }
        }
        return timezones
    }
}

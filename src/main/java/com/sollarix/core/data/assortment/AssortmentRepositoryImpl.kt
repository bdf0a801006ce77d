/*
 * Keeps per-unit favorite device and scene lists in the local assortment table and syncs toggles
 * with the assortment API. The two observe methods wrap DAO queries in NetworkBoundResource
 * objects whose saveCallResult replaces the whole table. The toggle methods wait for the current
 * unit id and read the stored list on the disk executor. They send the toggled list on the network
 * executor, then replace the table with the API's reply on the disk executor again, posting true
 * or false.
 */
package com.sollarix.core.data.assortment

import timber.log.Timber
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.sollarix.core.access.AssortmentApi
import com.sollarix.core.executor.ExecutorProvider
import com.sollarix.core.livedata.NetworkBoundResource
import com.sollarix.core.livedata.api.ApiResponse
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.assortment.Assortment
import com.sollarix.core.repository.unit.UnitRepository
import com.sollarix.core.service.request.AssortmentBody
import com.sollarix.core.service.response.AssortmentResponse

class AssortmentRepositoryImpl(
    private val assortmentDao: AssortmentDao,
    private val assortmentService: AssortmentApi,
    private val unitRepository: UnitRepository,
    private val executorProvider: ExecutorProvider
) : AssortmentFavorites {

    /**
     * Empties the table before writing, so any stored assortment absent from the reply is dropped;
     * with the table empty, upsertAll's update pass only touches entries whose keys repeat within
     * the same list.
     */
    private fun replaceAssortments(assortmentResponses: List<AssortmentResponse>) {
        assortmentDao.deleteAll()
        assortmentDao.upsertAll(assortmentResponses.map { Assortment(it) })
    }

    override fun observeFavoriteScene(unitId: Long): LiveData<Resource<Assortment>> =
        object : NetworkBoundResource<Assortment, List<AssortmentResponse>>(executorProvider) {
            override fun saveCallResult(item: List<AssortmentResponse>) {
                replaceAssortments(item)
            }

            // Returns false for every cached value, null included.
            override fun shouldFetch(data: Assortment?): Boolean {
                return false
            }

            override fun createCall(): LiveData<ApiResponse<List<AssortmentResponse>>> {
                return assortmentService.getAssortments()
            }

            override fun loadFromDb(): LiveData<Assortment> =
                assortmentDao.observeFavoriteScene(unitId)

        }.resultLiveData

    /**
     * Same as observeFavoriteScene except for the DAO query in loadFromDb.
     */
    override fun observeFavoriteDevice(unitId: Long): LiveData<Resource<Assortment>> =
        object : NetworkBoundResource<Assortment, List<AssortmentResponse>>(executorProvider) {
            override fun saveCallResult(item: List<AssortmentResponse>) {
                replaceAssortments(item)
            }

            override fun shouldFetch(data: Assortment?): Boolean {
                return false
            }

            override fun createCall(): LiveData<ApiResponse<List<AssortmentResponse>>> {
                return assortmentService.getAssortments()
            }

            override fun loadFromDb(): LiveData<Assortment> =
                assortmentDao.observeFavoriteDevice(unitId)

        }.resultLiveData

    /**
     * The one result LiveData is shared by every emission of the unit id, so each later SUCCESS
     * emission starts another toggle run that posts into the same object.
     */
    override fun toggleFavoriteDevice(deviceId: Long): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()

        // switchMap re-runs the block on each current-unit-id emission and hands the block's
        // returned LiveData to observers.
        return Transformations.switchMap(unitRepository.getCurrentUnitId()) { unitIdResource ->
            val unitId = unitIdResource.data

            // Only a successful, non-null unit id starts the toggle; ERROR answers false at once,
            // and any other status leaves result untouched.
            if (unitIdResource.status == Status.SUCCESS && unitId != null) {
                // 1) Get current list of favorite devices
                executorProvider.diskIO().execute {
                    // A missing favorites row counts as an empty list, so the first toggle adds
                    // the device.
                    val pairs = assortmentDao.getFavoriteDevice(unitId)?.sortedIds ?: emptyList()

                    // 2) Toggle favoriteDevice value
                    val newFavoriteList = if (pairs.contains(deviceId.toString())) {
                        // IDs are compared as strings: with stored ["3","7"], device 7 yields
                        // ["3"] and device 9 yields ["3","7","9"], appended at the end.
                        pairs.filter { it != deviceId.toString() }
                    } else {
                        pairs + deviceId.toString()
                    }

                    // The blocking Retrofit execute() call runs on the network executor so disk
                    // threads are not held during the request.
                    executorProvider.networkIO().execute {

                        // 3) Submit toggled device list to API
                        val response = try {
                            // Sends the whole toggled list for this unit rather than a single add
                            // or remove.
                            assortmentService.createAssortments(
                                listOf(
                                    AssortmentBody(
                                        parentId = unitId.toString(),
                                        parentType = "unit",
                                        entityType = "favorite_device",
                                        sortedIds = newFavoriteList
                                    )
                                )
                            ).execute()
                        } catch (e: Exception) {
                            // A thrown call posts false and returns from this network task, so the
                            // save step never runs.
                            Timber.e(e, "Error updating device favorites: ")
                            result.postValue(false)
                            return@execute
                        }

                        // Back on the disk executor because replaceAssortments writes through the
                        // DAO.
                        executorProvider.diskIO().execute {
                            val assortmentResponse = response.body()

                            // 4) Save new devices list in the database
                            if (response.isSuccessful && assortmentResponse != null) {
                                replaceAssortments(assortmentResponse)
                                result.postValue(true)
                            } else {
                                Timber.e("Error submitting updated device assortments")
                                result.postValue(false)
                            }
                        }
                    }
                }
                // Returned right away while the executor work is still pending; the outcome
                // arrives later through postValue.
                result

            } else if (unitIdResource.status == Status.ERROR) {
                // setValue is used here because switchMap runs this block on the main thread.
                result.value = false
                result

            } else {
                // Returned unchanged, so observers see nothing until a SUCCESS or ERROR status
                // arrives.
                result
            }
        }
    }

    /**
     * Same flow as toggleFavoriteDevice, applied to the favorite_scene list.
     */
    override fun toggleFavoriteScene(sceneId: Long): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()

        return Transformations.switchMap(unitRepository.getCurrentUnitId()) { unitIdResource ->
            val unitId = unitIdResource.data

            if (unitIdResource.status == Status.SUCCESS && unitId != null) {
                // 1) Get current list of favorite scenes
                executorProvider.diskIO().execute {
                    // Reads the favorite_scene row; a missing row counts as an empty list, so
                    // scene 4 with nothing stored sends ["4"].
                    val pairs = assortmentDao.getFavoriteScene(unitId)?.sortedIds ?: emptyList()

                    // 2) Toggle favoriteScene value
                    val newFavoriteList = if (pairs.contains(sceneId.toString())) {
                        pairs.filter { it != sceneId.toString() }
                    } else {
                        pairs + sceneId.toString()
                    }

                    executorProvider.networkIO().execute {
                        // 3) Submit toggled scene list to API
                        val response = try {
                            assortmentService.createAssortments(
                                listOf(
                                    AssortmentBody(
                                        parentId = unitId.toString(),
                                        parentType = "unit",
                                        entityType = "favorite_scene",
                                        sortedIds = newFavoriteList
                                    )
                                )
                            ).execute()
                        } catch (e: Exception) {
                            Timber.e(e, "Error updating scene favorites: ")
                            result.postValue(false)
                            return@execute
                        }

                        executorProvider.diskIO().execute {
                            val assortmentResponse = response.body()

                            // 4) Save new scenes list in the database
                            if (response.isSuccessful && assortmentResponse != null) {
                                // Replaces the whole assortment table, device favorites included,
                                // with the reply.
                                replaceAssortments(assortmentResponse)
                                result.postValue(true)
                            } else {
                                Timber.e("Error submitting updated scene assortments")
                                result.postValue(false)
                            }
                        }
                    }
                }
                result

            } else if (unitIdResource.status == Status.ERROR) {
                result.value = false
                result

            } else {
                result
            }
        }
    }

}

/*
 * Repository for virtual keys that keeps the key being drafted in an injected MutableLiveData and
 * runs create, update, delete and resend against the access management API on the computation
 * executor. Each server operation returns a new LiveData at once and posts a Resource<Boolean> to
 * it later, while confirmed changes are mirrored into the local DAOs on the disk executor. An
 * update is a chain: the new key is created first, and only after that result arrives is the old
 * key deleted. Batch delete and resend call the server once per id, in list order.
 */
package com.sollarix.core.repository.virtualkey

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.sollarix.core.access.AccessManagementApi
import com.sollarix.core.dao.BuildingAccessOptionDao
import com.sollarix.core.dao.VirtualKeyAccessOptionDao
import com.sollarix.core.executor.AppExecutors
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.accessoption.BuildingAccessOption
import com.sollarix.core.model.accessoption.VirtualKeyAccessOption
import com.sollarix.core.model.virtualkey.PendingVirtualKey
import com.sollarix.core.model.virtualkey.VirtualKey
import com.sollarix.core.service.response.VirtualKeyResponse
import com.sollarix.core.util.TimeUtils

import org.joda.time.DateTime

import java.util.Date

class VirtualKeyRepositoryImpl(private val buildingAccessOptionDao: BuildingAccessOptionDao,
                               private val virtualKeyAccessOptionDao: VirtualKeyAccessOptionDao,
                               private val virtualKeyDao: VirtualKeyDao,
                               private val accessManagementService: AccessManagementApi,
                               private val executorProvider: AppExecutors,
                               private val virtualKeyRepositoryPendingVirtualKeyLiveData: MutableLiveData<PendingVirtualKey>) : VirtualKeyRepository {

    /**
     * Returns the shared draft holder itself, so writes through it reach every observer of the
     * draft.
     */
    override fun getVirtualKeyBeingCreated(): MutableLiveData<PendingVirtualKey> {
        return virtualKeyRepositoryPendingVirtualKeyLiveData
    }

    override fun createVirtualKeyForCurrentUnit(unitId: Long, pendingVirtualKey: PendingVirtualKey): LiveData<Resource<Boolean>> {
        // A new holder for each call; it stays empty until the background task posts its result.
        val virtualKeyEnqueue: MutableLiveData<Resource<Boolean>> = MutableLiveData()

        // The create call runs on the computation executor, so this method returns before the
        // server answers, and postValue is used because the result is set from that thread.
        executorProvider.computation().execute {
            val created = VirtualKeyCreator.createVirtualKey(unitId, pendingVirtualKey, accessManagementService)

            val createdVirtualKey = created.data
            if (created.status == Status.SUCCESS && createdVirtualKey != null) {
                // Local storage is queued on the disk executor and success is posted without
                // waiting for it, so an observer may see success before the key rows exist
                // locally.
                executorProvider.diskIO().execute { storeVirtualKeyResponse(createdVirtualKey) }

                virtualKeyEnqueue.postValue(Resource.success(true))
            } else {
                // A failure carries false as data and keeps the creator's message; the error code
                // falls back to unknown when the creator left it null.
                virtualKeyEnqueue.postValue(Resource.error(created.message, false, created.errorCode
                        ?: SollarixErrorCode.UNKNOWN_ERROR_CODE))
            }
        }
        return virtualKeyEnqueue
    }

    override fun deleteVirtualKey(virtualKeyId: Long): LiveData<Resource<Boolean>> {
        return enqueueDeleteVirtualKeys(listOf(virtualKeyId))
    }

    /**
     * Uses setValue, so this and the other draft writer must be called on the main thread.
     */
    override fun deleteVirtualKeyBeingCreated() {
        virtualKeyRepositoryPendingVirtualKeyLiveData.value = null
    }

    override fun deleteVirtualKeys(virtualKeyIdList: List<Long>): LiveData<Resource<Boolean>> {
        return enqueueDeleteVirtualKeys(virtualKeyIdList)
    }

    override fun resendVirtualKey(virtualKeyId: Long): LiveData<Resource<Boolean>> {
        return enqueueResendVirtualKeys(listOf(virtualKeyId))
    }

    override fun resendVirtualKeys(virtualKeyIdList: List<Long>): LiveData<Resource<Boolean>> {
        return enqueueResendVirtualKeys(virtualKeyIdList)
    }

    override fun saveVirtualKeyBeingCreatedTemporarily(pendingVirtualKey: PendingVirtualKey) {
        virtualKeyRepositoryPendingVirtualKeyLiveData.value = pendingVirtualKey
    }

    override fun updateExistingVirtualKey(unitId: Long, oldVirtualKeyId: Long, pendingVirtualKey: PendingVirtualKey): LiveData<Resource<Boolean>> {
        // The same holder is returned from every branch; the switchMap chain below fills it with
        // the combined outcome of creating the new key and deleting the old one.
        val virtualKeyUpdate = MutableLiveData<Resource<Boolean>>()

        // An unparseable start date fails right away with no server call, and the returned holder
        // already holds the error.
        val startDate = TimeUtils.formatServerDateStringToDate(pendingVirtualKey.startDate)
        if (startDate == null) {
            virtualKeyUpdate.value = Resource.error("Error parsing start date for virtual key.", false, SollarixErrorCode.UNKNOWN_ERROR_CODE)
            return virtualKeyUpdate
        }

        // if it's starting in the past, just adjust to start now
        pendingVirtualKey.startDate = if (DateTime(startDate).isBeforeNow) {
            TimeUtils.formatDateToServerDateString(Date())
        } else {
            pendingVirtualKey.startDate
        }

        // The create request starts now, but the old key's delete is only triggered inside this
        // switchMap, which runs only while the returned LiveData has an active observer.
        return Transformations.switchMap(createVirtualKeyForCurrentUnit(unitId, pendingVirtualKey)) { updateCreated ->
            val createdSuccessfully = updateCreated.data

            if (updateCreated.status == Status.ERROR || createdSuccessfully == null) {
                // Creation failed, so the old key is never deleted and the error is reported with
                // false as data.
                virtualKeyUpdate.value = Resource.error(updateCreated.message, false, updateCreated.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
            } else {
                // second half:  now delete the old virtual key and return the result
                return@switchMap Transformations.switchMap(enqueueDeleteVirtualKeys(listOf(oldVirtualKeyId))) { oldDeleted ->
                    val deletedSuccessfully = oldDeleted.data

                    if (oldDeleted.status == Status.ERROR || deletedSuccessfully == null) {
                        virtualKeyUpdate.value = Resource.error(oldDeleted.message, false, oldDeleted.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
                    } else {
                        // On the success path createdSuccessfully is true, so the result carries
                        // the delete's data, which is true after a clean delete.
                        virtualKeyUpdate.value = if (createdSuccessfully) {
                            Resource.success(deletedSuccessfully)
                        } else {
                            Resource.error("Old virtual key could not be deleted.", false, SollarixErrorCode.UNKNOWN_ERROR_CODE)
                        }
                    }

                    virtualKeyUpdate
                }
            }

            return@switchMap virtualKeyUpdate
        }
    }

    /**
     * Deletes each key on the server and removes the deleted ones locally; reports the last error, if any
     */
    @Suppress("EXPERIMENTAL_FEATURE_WARNING")
    private fun enqueueDeleteVirtualKeys(virtualKeyIds: List<Long>): LiveData<Resource<Boolean>> {
        val enqueueResult: MutableLiveData<Resource<Boolean>> = MutableLiveData()
        executorProvider.computation().execute(object : Runnable {
            override fun run() {
                // A later success never clears this. For ids 1, 2, 3 where 1 fails and 2 and 3
                // succeed, the batch reports 1's error even though 2 and 3 are deleted on the
                // server and locally.
                var itKey: Resource<Boolean>? = null

                val it: Iterator<Long> = virtualKeyIds.iterator()
                while (it.hasNext()) {
                    val oneVirtualKeyId: Long = it.next()
                    val deleteVirtualKey = try {
                        accessManagementService.deleteVirtualKey(oneVirtualKeyId).execute()
                    } catch (e: Exception) {
                        // An exception stops the batch: the remaining ids are not attempted, keys
                        // already deleted stay deleted, and only this error is posted.
                        enqueueResult.postValue(Resource.error(e.message, false, SollarixErrorCode.UNKNOWN_ERROR_CODE))
                        return
                    }

                    itKey = if (deleteVirtualKey.isSuccessful) {
                        // The local row is removed only after the server confirms, and it is
                        // queued on the disk executor, so the result may be posted before the row
                        // is gone.
                        executorProvider.diskIO().execute {
                            virtualKeyDao.deleteById(oneVirtualKeyId)
                        }
                        continue
                    } else {
                        Resource.error(deleteVirtualKey.errorBody()?.string(), false, SollarixErrorCode.UNKNOWN_ERROR_CODE)
                    }

                }

                if (itKey != null) {
                    enqueueResult.postValue(itKey)
                } else {
                    enqueueResult.postValue(Resource.success(true))
                }
            }
        })
        return enqueueResult
    }

    /**
     * Resends each key on the server; reports the last error, if any
     */
    @Suppress("EXPERIMENTAL_FEATURE_WARNING")
    private fun enqueueResendVirtualKeys(virtualKeyIds: List<Long>): LiveData<Resource<Boolean>> {
        val enqueueResult: MutableLiveData<Resource<Boolean>> = MutableLiveData()
        executorProvider.computation().execute(object : Runnable {
            override fun run() {
                var itKey: Resource<Boolean>? = null

                val it: Iterator<Long> = virtualKeyIds.iterator()
                while (it.hasNext()) {
                    val oneVirtualKeyId: Long = it.next()
                    val resendVirtualKey = try {
                        accessManagementService.resendVirtualKey(oneVirtualKeyId).execute()
                    } catch (e: Exception) {
                        // An exception ends the loop early, so later ids are never resent.
                        enqueueResult.postValue(Resource.error(e.message, false, SollarixErrorCode.UNKNOWN_ERROR_CODE))
                        return
                    }

                    if (!resendVirtualKey.isSuccessful) {
                        itKey = Resource.error(resendVirtualKey.errorBody()?.string(), false, SollarixErrorCode.UNKNOWN_ERROR_CODE)
                    }
                }

                enqueueResult.postValue(itKey ?: Resource.success(true))
            }
        })
        return enqueueResult
    }

    private fun storeVirtualKeyResponse(response: VirtualKeyResponse) {

        // The key row is upserted first, then the building access options the response lists, then
        // the link rows between them.
        virtualKeyDao.upsert(VirtualKey(response))

        buildingAccessOptionDao.upsertAll(response.accessOptions.map {
            BuildingAccessOption(it)
        })

        // replace the links between this virtual key and its access options
        virtualKeyAccessOptionDao.deleteByVirtualKeyId(response.id)
        // Deleting before re-inserting drops links to options the server no longer lists for this
        // key; an empty option list leaves the key with no links.
        virtualKeyAccessOptionDao.upsertAll(
                response.accessOptions.map { VirtualKeyAccessOption(response.id, it) }
        )
    }
}

/*
 * Serves notification history, an unread count and notification preferences by combining a remote
 * API, two local DAOs and background executors. Reads are LiveData chains built with switchMap:
 * history follows the current unit id, the unread count follows history, and preferences fall back
 * to server defaults for the current residency when the stored list is empty. Writes (delete, mark
 * read, preference update) run the blocking call on the computation executor. Delete and mark-read
 * then change the local cache on diskIO only after an HTTP success and post a Resource when the
 * caller supplied a LiveData. Variants that pass null report nothing, so callers see their outcome
 * only through the cache.
 */
package com.sollarix.core.repository.notification

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.sollarix.core.access.NotificationApi
import com.sollarix.core.executor.AppExecutors2
import com.sollarix.core.livedata.NetworkBoundResource
import com.sollarix.core.livedata.api.ApiErrorResponse
import com.sollarix.core.livedata.api.ApiResponse
import com.sollarix.core.livedata.api.ApiSuccessResponse
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Resource.Companion.error
import com.sollarix.core.livedata.api.Resource.Companion.success
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.notification.Notification
import com.sollarix.core.model.notification.NotificationPreference
import com.sollarix.core.repository.unit.UnitRepository
import com.sollarix.core.service.request.NotificationHistoryDeleteBody
import com.sollarix.core.service.request.NotificationHistoryReadBody
import com.sollarix.core.service.request.NotificationPreferenceCreateBody
import com.sollarix.core.service.request.NotificationPreferenceUpdateBody
import com.sollarix.core.service.response.NotificationPreferenceDefaultResponse
import com.sollarix.core.service.response.NotificationPreferenceResponse
import com.sollarix.core.service.response.NotificationResponse
import kotlin.jvm.internal.Ref.BooleanRef
import timber.log.Timber

/**
 * Implements NotificationRepository. Single-id methods wrap the list methods, and each list method
 * has a reporting form and a fire-and-forget form that share one private worker.
 */
class NotificationRepositoryImpl(
    private val unitRepository: UnitRepository,
    private val notificationDao: NotificationDao,
    private val notificationPreferenceDao: NotificationPreferenceDao,
    private val notificationService: NotificationApi,
    private val executorProvider: AppExecutors2
) : NotificationRepository {

    override fun deleteNotification(notificationId: Long): LiveData<Resource<Boolean>> {
        return deleteNotifications(listOf(notificationId))
    }

    override fun deleteNotificationAsync(notificationId: Long) {
        deleteNotificationsAsync(listOf(notificationId))
    }

    /**
     * Returns at once with an empty LiveData. A value is posted later from a background thread, so
     * observers see nothing until the call and, on success, the DAO write have finished.
     */
    override fun deleteNotifications(notificationIdList: List<Long>): LiveData<Resource<Boolean>> {
        val liveData = MutableLiveData<Resource<Boolean>>()
        deleteNotificationsInternal(notificationIdList, liveData)
        return liveData
    }

    /**
     * Passing null as the result makes the worker skip every postValue, so network errors are
     * dropped without a trace.
     */
    override fun deleteNotificationsAsync(notificationIdList: List<Long>) {
        deleteNotificationsInternal(notificationIdList, null)
    }

    /**
     * Each emission of currentUnitId replaces the source. SUCCESS with an id starts a fresh
     * network-bound load. ERROR pushes an error with an empty list into the shared result. Any
     * other case, including SUCCESS with null data, returns result unchanged, so observers keep
     * its last value.
     */
    override fun getNotificationHistory(): LiveData<Resource<List<Notification>>> {
        val result = MutableLiveData<Resource<List<Notification>>>()
        val unitSwitchMap: LiveData<Resource<List<Notification>>> = Transformations.switchMap(
            unitRepository.currentUnitId,
            object : Function<Resource<Long>, LiveData<Resource<List<Notification>>>> {
                override fun apply(resource: Resource<Long>): LiveData<Resource<List<Notification>>> {
                    val unitId: Long? = resource.data
                    if (resource.status == Status.SUCCESS && unitId != null) {
                        return loadNotificationHistory(unitId)
                    } else if (resource.status == Status.ERROR) {
                        // setValue is used because switchMap functions are invoked on the main
                        // thread.
                        result.value =
                            error(
                                resource.message,
                                emptyList(),
                                resource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                            )
                    }

                    return result
                }
            })
        return unitSwitchMap
    }

    /**
     * One API call per invocation. PreferenceListSwitchMap decides between the returned list, the
     * defaults fallback or an error, and always writes into this same result.
     */
    override fun getNotificationPreferences(): LiveData<Resource<List<NotificationPreference>>> {
        val result = MutableLiveData<Resource<List<NotificationPreference>>>()
        val apiResponse = notificationService.getNotificationPreferences()
        return Transformations.switchMap(apiResponse, PreferenceListSwitchMap(result))
    }

    /**
     * Builds a new history pipeline on every call, so each observer of the count also triggers its
     * own network fetch of the history.
     */
    override fun getUnreadNotificationCount(): LiveData<Resource<Int>> {
        val liveData = MutableLiveData<Resource<Int>>()
        return Transformations.switchMap(getNotificationHistory(), UnreadCountMapper(liveData))
    }

    override fun markNotificationRead(notificationId: Long): LiveData<Resource<Boolean>> {
        return markNotificationsRead(listOf(notificationId))
    }

    override fun markNotificationsRead(notificationIdList: List<Long>): LiveData<Resource<Boolean>> {
        val liveData = MutableLiveData<Resource<Boolean>>()
        markNotificationsReadInternal(notificationIdList, liveData)
        return liveData
    }

    override fun markNotificationsReadAsync(notificationIdList: List<Long>) {
        markNotificationsReadInternal(notificationIdList, null)
    }

    /**
     * For each preference, a cached entry with the same id selects an update by id; no cached
     * entry selects a create carrying residentId. Failures are logged per item and the loop moves
     * on, so one bad item does not stop the rest. No result is reported to the caller.
     */
    override fun updateNotificationPreferencesAsync(notificationPreferences: List<NotificationPreference>) {
        executorProvider.computation().execute(Runnable {

            for (notificationPreference in notificationPreferences) {

                val cachedPreference: NotificationPreference? =
                    notificationPreferenceDao.getPreferenceById(notificationPreference.id)

                // The try covers both building the call and the blocking execute, so any thrown
                // exception skips only this preference.
                val response = try {
                    val request = if (cachedPreference == null) {
                        notificationService.createNotificationPreference(
                            NotificationPreferenceCreateBody(
                                notificationPreference.residentId,
                                notificationPreference.notifyType.name,
                                notificationPreference.email,
                                notificationPreference.push
                            )
                        )
                    } else {
                        notificationService.updateNotificationPreference(
                            notificationPreference.id,
                            NotificationPreferenceUpdateBody(
                                notificationPreference.notifyType.name,
                                notificationPreference.email,
                                notificationPreference.push
                            )
                        )
                    }
                    request.execute()
                } catch (exception: Exception) {
                    Timber.e(exception.message ?: "Unknown error.")
                    continue
                }

                val body = response.body()

                // A non-2xx status or a null body leaves the cached copy of this preference
                // untouched.
                if (!response.isSuccessful || body == null) {
                    Timber.e(response.errorBody()?.string() ?: "Unknown error")
                    continue
                }

                // Caches the server's returned version rather than the local input, so the DAO
                // holds whatever the server answered.
                notificationPreferenceDao.upsert(NotificationPreference(body))
            }
        })
    }

    /**
     * shouldFetch is always true, so every load goes to the network even when cached rows exist.
     * saveCallResult replaces the whole table (deleteAll, then upsertAll). Since loadFromDb reads
     * all notifications without a unit filter, this replacement is what keeps only the latest
     * fetched unit's list visible.
     */
    private fun loadNotificationHistory(unitId: Long): LiveData<Resource<List<Notification>>> {

        return object :
            NetworkBoundResource<List<Notification>, List<NotificationResponse>>(executorProvider) {
            override fun saveCallResult(item: List<NotificationResponse>) {
                notificationDao.deleteAll()
                // Pre-sized to the response count; each response maps to exactly one Notification.
                val notificationList = ArrayList<Notification>(item.size)
                for (response in item) {
                    notificationList.add(Notification(response))
                }
                notificationDao.upsertAll(notificationList)
            }

            override fun shouldFetch(data: List<Notification>?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<List<Notification>> {
                return notificationDao.allNotifications
            }

            override fun createCall(): LiveData<ApiResponse<List<NotificationResponse>>> {
                return notificationService.getNotificationHistory(unitId)
            }
        }.resultLiveData
    }

    /**
     * The network call runs on computation. A thrown exception or a non-2xx response posts
     * error(message, false). Only on success does the DAO update run, on diskIO, followed by
     * success(true). This order means observers of the result get true only after the local rows
     * are already marked read.
     */
    private fun markNotificationsReadInternal(
        notificationIdList: List<Long>,
        result: MutableLiveData<Resource<Boolean>>?
    ) {
        executorProvider.computation().execute(Runnable {
            val response = try {
                notificationService.markNotificationHistoryRead(
                    NotificationHistoryReadBody(
                        notificationIdList,
                        true
                    )
                ).execute()
            } catch (exception: Exception) {
                result?.postValue(
                    error(
                        exception.message,
                        false,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                )
                return@Runnable
            }

            // isSuccessful is the 2xx check. The error body may be absent, in which case the
            // posted message is null.
            if (!response.isSuccessful) {
                result?.postValue(
                    error(
                        response.errorBody()?.string(),
                        false,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                )
                return@Runnable
            }

            // Hands the database write to the diskIO executor so the computation pool is not held
            // by DAO work.
            executorProvider.diskIO().execute(Runnable {
                notificationDao.markAsRead(notificationIdList)
                result?.postValue(success(true))
            })
        })
    }

    /**
     * Same flow as markNotificationsReadInternal, but the server request and the local change are
     * deletions. The local rows are removed only after the server accepts the request.
     */
    private fun deleteNotificationsInternal(
        notificationIdList: List<Long>,
        result: MutableLiveData<Resource<Boolean>>?
    ) {
        executorProvider.computation().execute(Runnable {
            val response = try {
                notificationService.deleteNotificationHistory(
                    NotificationHistoryDeleteBody(
                        notificationIdList
                    )
                ).execute()
            } catch (exception: Exception) {
                result?.postValue(
                    error(
                        exception.message,
                        false,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                )
                return@Runnable
            }

            if (!response.isSuccessful) {
                result?.postValue(
                    error(
                        response.errorBody()?.string(),
                        false,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                )
                return@Runnable
            }

            executorProvider.diskIO().execute(Runnable {
                notificationDao.deleteByIds(notificationIdList)
                result?.postValue(success(true))
            })
        })
    }

    /**
     * Maps each history Resource to an unread count and always returns the same liveData, so the
     * outer switchMap keeps one stable source. ERROR yields error with count 0. Every other status
     * yields success with the number of items whose read flag is false. For example, [read,
     * unread, unread] gives 2, and null data gives 0.
     */
    internal class UnreadCountMapper(
        private val liveData: MutableLiveData<Resource<Int>>
    ) : Function<Resource<List<Notification>>, LiveData<Resource<Int>>> {
        override fun apply(resource: Resource<List<Notification>>): LiveData<Resource<Int>> {
            var count = 0
            val notifications: List<Notification>? = resource.data
            if (resource.status == Status.ERROR) {
                liveData.value =
                    error(
                        resource.message, 0, resource.errorCode
                            ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                    );
            } else {
                if (notifications != null) {
                    count = notifications.filterNot { it.read }.size
                }
                liveData.value = success(count)
            }

            return liveData
        }
    }

    /**
     * Inner class, so it can reach unitRepository, the executors and the preference DAO. A
     * non-empty success list is converted, cached and emitted. A null or empty list switches to
     * the residency-based defaults. An ApiErrorResponse emits an error with an empty list. Any
     * other ApiResponse type returns liveData unchanged.
     */
    inner class PreferenceListSwitchMap(
        private val liveData: MutableLiveData<Resource<List<NotificationPreference>>>
    ) : Function<ApiResponse<List<NotificationPreferenceResponse>>, LiveData<Resource<List<NotificationPreference>>>> {
        override fun apply(response: ApiResponse<List<NotificationPreferenceResponse>>): LiveData<Resource<List<NotificationPreference>>> {
            if (response is ApiSuccessResponse) {
                val notificationPreferenceResponseList =
                    response.body
                if (notificationPreferenceResponseList == null || notificationPreferenceResponseList.isEmpty()) {
                    // Ensures only the first defaults response is handled
                    val singleFilter = BooleanRef()
                    singleFilter.element = false
                    return Transformations.switchMap(
                        unitRepository.currentResidencyId,
                        ResidencyIdSwitchMap(singleFilter)
                    )
                } else {
                    val notificationPreferences =
                        ArrayList<NotificationPreference>(
                            notificationPreferenceResponseList.size
                        )
                    for (responseItem in notificationPreferenceResponseList) {
                        notificationPreferences.add(
                            NotificationPreference(
                                responseItem
                            )
                        )
                    }
                    // The cache write is queued on diskIO and success is set straight away.
                    // Observers may therefore see the list before the table has been replaced.
                    executorProvider.diskIO()
                        .execute(PreferenceListCacheRunnable(notificationPreferences))
                    liveData.value =
                        success(
                            notificationPreferences
                        )
                }
            } else if (response is ApiErrorResponse) {
                liveData.value =
                    error(
                        response.errorMessage,
                        emptyList(),
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
            }

            return liveData
        }

        /**
         * Replaces the whole preference table, so preferences missing from the latest server list
         * are removed locally.
         */
        inner class PreferenceListCacheRunnable constructor(private val list: List<NotificationPreference>) :
            Runnable {
            override fun run() {
                notificationPreferenceDao.deleteAll()
                notificationPreferenceDao.upsertAll(list)
            }
        }

        /**
         * SUCCESS with a residency id fetches server defaults for it. ERROR writes an error with
         * an empty list. Other cases return the shared liveData unchanged.
         */
        inner class ResidencyIdSwitchMap constructor(private val singleFilter: BooleanRef) :
            Function<Resource<Long>, LiveData<Resource<List<NotificationPreference>>>> {
            override fun apply(resource: Resource<Long>): LiveData<Resource<List<NotificationPreference>>> {
                val id = resource.data
                if (resource.status == Status.SUCCESS && id != null) {
                    return Transformations.switchMap(
                        notificationService.getNotificationPreferenceDefaults(),
                        DefaultPreferenceSwitchMap(id)
                    )
                } else if (resource.status == Status.ERROR) {
                    liveData.value =
                        error(
                            resource.message,
                            emptyList(), resource.errorCode
                                ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                        );
                }
                return liveData
            }

            /**
             * Builds preferences from default responses, tagging each with residencyId. Unlike the
             * non-empty path, it does not write them to the preference DAO.
             */
            inner class DefaultPreferenceSwitchMap(private val residencyId: Long) :
                Function<ApiResponse<List<NotificationPreferenceDefaultResponse>>, LiveData<Resource<List<NotificationPreference>>>> {

                override fun apply(response: ApiResponse<List<NotificationPreferenceDefaultResponse>>): LiveData<Resource<List<NotificationPreference>>> {
                    // Once the flag is set, later default responses leave liveData as it is.
                    if (singleFilter.element) {
                        return liveData
                    }
                    singleFilter.element = true
                    if (response is ApiSuccessResponse) {
                        val responseList = response.body
                        val notificationPreferences =
                            ArrayList<NotificationPreference>(responseList.size)
                        for (responseItem in responseList) {
                            notificationPreferences.add(
                                NotificationPreference(
                                    responseItem,
                                    residencyId
                                )
                            )
                        }
                        liveData.value = success(notificationPreferences)
                    } else if (response is ApiErrorResponse) {
                        liveData.value =
                            error(
                                response.errorMessage,
                                emptyList(), SollarixErrorCode.UNKNOWN_ERROR_CODE
                            )
                    }
                    return liveData
                }
            }
        }
    }
}

/*
 * Background sync of the calendar. performSync downloads categories and events together, save
 * writes both to the default Realm in one transaction, and the outcome is reported as a
 * CalendarState under outputKey.
 */
package com.welravia.mainapp.calendar.model

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.welravia.mainapp.core.model.BaseResult
import com.welravia.mainapp.core.model.CalendarState
import com.welravia.mainapp.core.model.workers.BaseSyncResultWorker
import io.reactivex.Observable
import io.reactivex.Single
import io.realm.Realm

/**
 * Downloads the calendar categories and events and merges them into the default Realm.
 */
class SyncCalendarWorker(appContext: Context, workerParams: WorkerParameters) :
    BaseSyncResultWorker(appContext, workerParams) {

    override val outputKey: String
        get() = TAG

    /**
     * zip pairs the first categories list with the first events list. singleOrError fails if zip
     * emits no pair or more than one. onErrorReturn turns any failure, including one thrown by
     * save, into an unsuccessful state instead of an error.
     */
    override fun performSync(): Single<BaseResult> =
        Observable.zip(
            CalendarRepository.fetchRemoteCategories(),
            CalendarRepository.fetchRemoteEvents(),
            { categories: List<CategoryRecord>, events: List<Rsvp> -> save(categories, events) }
        )
            .singleOrError()
            .onErrorReturn { CalendarState(success = false, error = it) }

    private fun save(categories: List<CategoryRecord>, events: List<Rsvp>): BaseResult {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                // Categories go first because saveEvents is given the saved categories. Inside
                // executeTransaction a throw cancels both writes.
                val savedCategories = CalendarRepository.saveCategories(categories, it)
                CalendarRepository.saveEvents(savedCategories, events, it)
            }
        }
        // The result carries the downloaded events list, not records read back from Realm.
        return CalendarState(calendarItems = events)
    }

    companion object {
        val TAG: String = SyncCalendarWorker::class.java.simpleName

        /**
         * WorkManager runs this request only with a connected network; the tag lets the work be
         * looked up by TAG.
         */
        fun buildRequest(): OneTimeWorkRequest =
            OneTimeWorkRequest.Builder(SyncCalendarWorker::class.java)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .addTag(TAG)
                .build()
    }
}

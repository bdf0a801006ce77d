package com.welravia.mainapp.calendar.model

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import io.reactivex.Single

/**
 * Sends the RSVP answers changed on this device to the server. A failed send stays marked, so the
 * next run sends it again.
 */
class UpdateCalendarEventOccurrenceWorker(appContext: Context, workerParams: WorkerParameters) :
    RxWorker(appContext, workerParams) {

    override fun createWork(): Single<Result> =
        CalendarRepository.updateRemoteCalendarEventOccurrence()
            .lastOrError()
            .map { Result.success() }
            .onErrorReturn { Result.success() }

    companion object {
        val TAG: String = UpdateCalendarEventOccurrenceWorker::class.java.simpleName

        fun createWorkRequest(): OneTimeWorkRequest =
            OneTimeWorkRequest.Builder(UpdateCalendarEventOccurrenceWorker::class.java)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .addTag(TAG)
                .build()
    }
}

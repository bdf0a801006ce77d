/*
 * Runs MaintenanceRequestRepository.sendUpdates as a background WorkManager job. createRequest
 * builds a one-time request that waits for a network connection, and createWork maps the
 * repository's Single to the Result that WorkManager reads.
 */
package com.welravia.mainapp.requests.model

import android.content.Context
import androidx.work.ArrayCreatingInputMerger
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import io.reactivex.Single

class UpdateRequestWorker(appContext: Context, workerParams: WorkerParameters) : RxWorker(appContext, workerParams) {

    // The work always completes successfully, also when sending the updates fails
    override fun createWork(): Single<Result> =
            MaintenanceRequestRepository.sendUpdates()
                    .flatMap { Single.just(Result.success()) }
                    .onErrorReturn { Result.success() }

    companion object {

        /**
         * Simple class name, UpdateRequestWorker, added as a tag to each request built below so
         * enqueued jobs can be queried or cancelled by tag.
         */
        val workerTag: String = UpdateRequestWorker::class.java.simpleName

        /**
         * When this request is chained after others, ArrayCreatingInputMerger combines the parent
         * jobs' outputs into arrays.
         */
        fun createRequest(): OneTimeWorkRequest = OneTimeWorkRequest.Builder(UpdateRequestWorker::class.java)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setInputMerger(ArrayCreatingInputMerger::class.java)
                .addTag(workerTag)
                .build()
    }
}

/*
 * Wraps FrontDeskRepository's upload of changed instructions in a WorkManager job that needs a
 * network connection.
 */
package com.welravia.mainapp.instructions.model

import android.content.Context
import androidx.work.ArrayCreatingInputMerger
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import io.reactivex.Single

/**
 * Sends the instructions changed on this device to the server, as CreateInstructionWorker sends
 * the new ones.
 */
class UpdateInstructionWorker(appContext: Context, workerParams: WorkerParameters)
    : RxWorker(appContext, workerParams) {

    /**
     * A finished upload and an error both end as Result.success(), so WorkManager never retries
     * this work or marks it failed; the upload's own value is ignored.
     */
    override fun createWork(): Single<Result> {
        return FrontDeskRepository.updateRemoteFrontDeskInstruction()
                .flatMap { Single.just(Result.success()) }
                .onErrorReturn { Result.success() }
    }

    companion object {

        val TAG: String = UpdateInstructionWorker::class.java.simpleName

        /**
         * ArrayCreatingInputMerger gathers the outputs of any preceding work into arrays by key
         * when this request is chained.
         */
        fun createWorkRequest(): OneTimeWorkRequest {
            return OneTimeWorkRequest.Builder(UpdateInstructionWorker::class.java)
                    .setConstraints(
                            Constraints.Builder()
                                    .setRequiredNetworkType(NetworkType.CONNECTED)
                                    .build())
                    .setInputMerger(ArrayCreatingInputMerger::class.java)
                    .addTag(TAG)
                    .build()
        }
    }
}

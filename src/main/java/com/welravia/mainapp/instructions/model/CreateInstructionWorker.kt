/*
 * A background job runs the repository's remote create call for front-desk instructions, and a
 * builder makes the one-time request that schedules it. That request waits until a network
 * connection is available. Whether the call emits a value or fails, the job reports success, so
 * WorkManager never retries it.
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

class CreateInstructionWorker(appContext: Context, workerParams: WorkerParameters)
    : RxWorker(appContext, workerParams) {

    override fun createWork(): Single<Result> {
        return FrontDeskRepository.createRemoteFrontDeskInstruction()
                .flatMap { Single.just(Result.success()) }
                .onErrorReturn { Result.success() }
    }

    companion object {

        val TAG: String = CreateInstructionWorker::class.java.simpleName

        fun buildRequest(): OneTimeWorkRequest {
            // ArrayCreatingInputMerger only comes into play when this request is chained after
            // several others, and it combines their outputs into arrays per key.
            return OneTimeWorkRequest.Builder(CreateInstructionWorker::class.java)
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

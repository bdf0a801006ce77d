/*
 * Runs a subclass's sync as a WorkManager job and writes its outcome as two booleans, one under
 * the subclass's outputKey and one under "SYNC_RESULT". An error from performSync also ends as
 * Result.success, with both values false, so the work is never reported as failed.
 */
package com.welravia.mainapp.core.model.workers

import android.content.Context
import androidx.work.Data
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.welravia.mainapp.core.model.BaseResult
import io.reactivex.Single

abstract class BaseSyncResultWorker(appContext: Context, workerParams: WorkerParameters) : RxWorker(appContext, workerParams) {
    abstract val outputKey: String

    /**
     * A BaseResult whose isSuccess is false still yields Result.success. Only the booleans in the
     * output data differ.
     */
    override fun createWork(): Single<Result> {
        return performSync()
            .flatMap {
                val data = Data.Builder()
                    .putBoolean(outputKey, it.isSuccess)
                    .putBoolean("SYNC_RESULT", it.isSuccess)
                    .build()
                Single.just(Result.success(data))
            }
            .onErrorReturn {
                val data = Data.Builder()
                    .putBoolean(outputKey, false)
                    .putBoolean("SYNC_RESULT", false)
                    .build()
                Result.success(data)
            }
    }

    abstract fun performSync(): Single<BaseResult>
}

/*
 * Runs a background job that sends locally updated event logs for authorization and reports the
 * outcome to WorkManager. The companion builds a one-time request that waits for a network
 * connection and is tagged with the class's simple name. createWork checks a boolean input flag
 * before it calls the repository.
 */
package com.welravia.mainapp.eventlog.model

import android.content.Context
import androidx.work.ArrayCreatingInputMerger
import androidx.work.Constraints
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.welravia.mainapp.core.model.workers.SyncEventLogsWorker
import io.reactivex.Single

class AuthorizeEventLogWorker(appContext: Context, workerParams: WorkerParameters) : RxWorker(appContext, workerParams) {

    companion object {
        val workerTag: String
            get() = TAG

        fun createWorkRequest(): OneTimeWorkRequest = OneTimeWorkRequest.Builder(AuthorizeEventLogWorker::class.java)
                .setConstraints(Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build())
                .setInputMerger(ArrayCreatingInputMerger::class.java)
                .addTag(workerTag)
                .build()

        private val TAG = AuthorizeEventLogWorker::class.java.simpleName

    }

    override fun createWork(): Single<ListenableWorker.Result> {
        // A missing flag defaults to true, so requests built by createWorkRequest, which set no
        // input data, run the authorization. Only an explicit false in the input yields failure,
        // and then the repository is never called.
        if (inputData.getBoolean(SyncEventLogsWorker.TAG, true)) {
            // Failed authorizations still finish the work as successful
            return EventLogRepository.authorizeRemoteEvents()
                    .flatMap { Single.just(ListenableWorker.Result.success()) }
                    .onErrorReturn { ListenableWorker.Result.success() }
        } else {
            return Single.just(ListenableWorker.Result.failure())
        }

    }
}

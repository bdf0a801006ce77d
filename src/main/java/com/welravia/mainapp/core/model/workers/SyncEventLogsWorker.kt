/*
 * Pulls remote event logs from EventLogRepository, wraps them in an EventLogState and saves a
 * successful list to the default Realm. performSync chains a success mapper, an onErrorReturn
 * fallback that yields a failed state holding the exception, and a persist mapper that passes
 * every state on unchanged after writing only when it is successful and has non-null eventLogs.
 * The companion builds a network-constrained one-time request tagged with TAG, which is also the
 * output key.
 */
package com.welravia.mainapp.core.model.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.welravia.mainapp.core.model.BaseResult
import com.welravia.mainapp.core.model.EventLogState
import com.welravia.mainapp.eventlog.model.BLEventLog
import com.welravia.mainapp.eventlog.model.EventLogRepository
import io.reactivex.functions.Function
import io.reactivex.Single
import io.realm.Realm

public class SyncEventLogsWorker(appContext: Context, workerParams: WorkerParameters) : BaseSyncResultWorker(appContext, workerParams) {

    override val outputKey: String
        get() = TAG

    /**
     * A new instance of each mapper is created on every call; the persist step sees both success
     * and error states, so its own check is what keeps failures out of Realm.
     */
    override fun performSync(): Single<BaseResult> {
        return EventLogRepository.fetchRemoteEvents()
            .map(ToEventLogsSuccessResult())
            .onErrorReturn(ToEventLogsErrorResult())
            .map(PersistEventLogsResult())
    }

    class ToEventLogsSuccessResult : Function<List<BLEventLog>, EventLogState> {
        override fun apply(it: List<BLEventLog>): EventLogState {
            return EventLogState(it)
        }
    }

    class ToEventLogsErrorResult : Function<Throwable, EventLogState> {
        override fun apply(ex: Throwable): EventLogState {
            return EventLogState(null, false, ex)
        }
    }

    class PersistEventLogsResult : Function<EventLogState, EventLogState> {
        override fun apply(syncResult: EventLogState): EventLogState {
            persistIfSuccessful(syncResult)

            return syncResult
        }

        private fun persistIfSuccessful(syncResult: EventLogState) {
            if (syncResult.isSuccess && syncResult.eventLogs != null) {
                Realm.getDefaultInstance().use { realm -> realm.executeTransaction(SaveEventLogsTransaction(syncResult)) }
            }
        }

        private class SaveEventLogsTransaction(private val result: EventLogState) : Realm.Transaction {
            override fun execute(realm: Realm) {
                // The null check is repeated here because the transaction reads result.eventLogs
                // again rather than reusing the value tested in persistIfSuccessful.
                result.eventLogs?.let { EventLogRepository.saveEvents(it, realm) }
            }
        }

    }

    companion object {
        val TAG = SyncEventLogsWorker::class.java.simpleName

        /** The key of this worker's result in its output. */
        val resultKey: String
            get() = TAG

        fun buildRequest(): OneTimeWorkRequest {
            return OneTimeWorkRequest.Builder(SyncEventLogsWorker::class.java)
                .setConstraints(Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build())
                .addTag(TAG)
                .build()
        }
    }
}

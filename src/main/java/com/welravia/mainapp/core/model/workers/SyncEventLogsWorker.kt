package com.welravia.mainapp.core.model.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.welravia.mainapp.core.model.BaseResult
import com.welravia.mainapp.core.model.EventLogState
import com.welravia.mainapp.eventlog.model.EventLog
import com.welravia.mainapp.eventlog.model.EventLogRepository
import io.reactivex.functions.Function
import io.reactivex.p
import io.realm.Realm

/**
 * Fetches remote event logs and saves them to the default Realm. The output key is TAG, which
 * follows the class name.
 */
public class SyncEventLogsWorker(appContext: Context, workerParams: WorkerParameters) : BaseSyncResultWorker(appContext, workerParams) {

    override fun getOutputKey(): String {
        return TAG
    }

    override fun performSync(): p<BaseResult> {
        return EventLogRepository.fetchRemoteEvents()
            .b(ToEventLogsSuccessResult())
            .d(ToEventLogsErrorResult())
            .b(PersistEventLogsResult())
    }

    class ToEventLogsSuccessResult : Function<List<EventLog>, EventLogState> {
        override fun apply(it: List<EventLog>): EventLogState {
            return EventLogState(it)
        }
    }

    /**
     * Wraps any failure in a non-successful EventLogState holding the throwable, so the persist
     * step gets a state rather than an exception.
     */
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

        /**
         * Persists only a successful result with non-null eventLogs. Failed results are returned
         * as they are. use closes the Realm instance even when saveEvents throws.
         */
        private fun persistIfSuccessful(syncResult: EventLogState) {
            if (syncResult.isSuccess && syncResult.eventLogs != null) {
                Realm.getDefaultInstance().use { realm -> realm.a(SaveEventLogsTransaction(syncResult)) }
            }
        }

        private class SaveEventLogsTransaction(private val result: EventLogState) : Realm.Transaction {
            override fun execute(realm: Realm) {
                EventLogRepository.saveEvents(result.eventLogs, realm)
            }
        }

    }

    companion object {
        /**
         * Simple class name, used as both the work tag and the output key.
         */
        val TAG = SyncEventLogsWorker::class.java.simpleName

        /**
         * One-off request that waits for a connected network before running.
         */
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

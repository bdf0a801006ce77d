/*
 * Asks BLClient whether push notifications are in beta and records the answer on
 * ModelManager.INSTANCE. performSync wraps the PropertyBetaStatus in an FcmMessageState, converts
 * any upstream error into a failed state with the exception, then passes the state through a step
 * that stores isInBeta only for a successful state with a non-null message. buildRequest schedules
 * the worker as a one-time job that waits for a connected network and is tagged with TAG.
 */
package com.welravia.mainapp.core.model.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.welravia.mainapp.core.model.BaseResult
import com.welravia.mainapp.core.model.FcmMessageState
import com.welravia.mainapp.core.model.ModelManager
import com.welravia.mainapp.fcm.model.PropertyBetaStatus
import com.welravia.mainapp.network.BLClient
import io.reactivex.functions.Function
import io.reactivex.Single

class SyncNotificationsInBetaWorker(appContext: Context, workerParams: WorkerParameters) : BaseSyncResultWorker(appContext, workerParams) {

    override val outputKey: String
        get() = TAG

    override fun performSync(): Single<BaseResult> {
        return BLClient.checkIsPushNotificationsInBeta()
            .map(ToNotificationsSuccessResult())
            .onErrorReturn(ToNotificationsErrorResult())
            .map(PersistNotificationsResult())
    }

    private class ToNotificationsSuccessResult : Function<PropertyBetaStatus, FcmMessageState> {
        override fun apply(it: PropertyBetaStatus): FcmMessageState {
            return FcmMessageState(it)
        }
    }

    private class ToNotificationsErrorResult : Function<Throwable, FcmMessageState> {
        override fun apply(ex: Throwable): FcmMessageState {
            return FcmMessageState(null, false, ex)
        }
    }

    private class PersistNotificationsResult : Function<FcmMessageState, FcmMessageState> {
        /**
         * Returns the same state it received, so the worker's result reflects the fetch outcome
         * whether or not anything was stored.
         */
        override fun apply(notificationsInBetaSyncResult: FcmMessageState): FcmMessageState {
            persistIfSuccessful(notificationsInBetaSyncResult)

            return notificationsInBetaSyncResult
        }

        private fun persistIfSuccessful(notificationsInBetaSyncResult: FcmMessageState) {
            if (notificationsInBetaSyncResult.isSuccess && notificationsInBetaSyncResult.message != null) {
                // On an error state message is null, so this setter is skipped and the beta flag
                // is left unchanged by this run.
                ModelManager.INSTANCE.setNotificationsInBeta(notificationsInBetaSyncResult.message.isInBeta())
            }
        }

    }

    companion object {
        val TAG = SyncNotificationsInBetaWorker::class.java.simpleName

        fun buildRequest(): OneTimeWorkRequest {
            return OneTimeWorkRequest.Builder(SyncNotificationsInBetaWorker::class.java)
                .setConstraints(Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build())
                .addTag(TAG)
                .build()
        }
    }
}

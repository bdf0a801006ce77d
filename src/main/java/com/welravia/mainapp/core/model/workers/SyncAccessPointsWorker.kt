/*
 * Fetches access points from AccessPointsRepository and passes the list through letIfNotEmpty. The
 * block given to letIfNotEmpty saves the list into the default Realm in a single transaction. Both
 * the normal path and the error path return Result.success, and the "SYNC_RESULT" boolean carries
 * the outcome. The companion builds a tagged one-time request that waits for a network connection.
 */
package com.welravia.mainapp.core.model.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.welravia.mainapp.core.utils.letIfNotEmpty
import com.welravia.mainapp.home.model.AccessPointsRepository
import io.reactivex.Single
import io.realm.Realm

class SyncAccessPointsWorker(appContext: Context, workerParams: WorkerParameters) : RxWorker(appContext, workerParams) {

    override fun createWork(): Single<Result> {
        return AccessPointsRepository.fetchAccessPoints()
            .map { accessPoints ->
                accessPoints.letIfNotEmpty {
                    val realm = Realm.getDefaultInstance()
                    // use closes the Realm instance after the transaction, even when the save
                    // throws. A throw from the save then travels on to onErrorReturn.
                    realm.use {
                        it.executeTransaction { realm ->
                            AccessPointsRepository.saveAccessPoints(accessPoints, realm)
                        }
                    }

                }
                // This value is true whenever the fetch and the block finish without an exception,
                // whether or not the block ran.
                val data = Data.Builder()
                    .putBoolean("SYNC_RESULT", true)
                    .build()
                Result.success(data)
            }
            .onErrorReturn {
                // Fetch and save errors are reported with "SYNC_RESULT" false, so callers can
                // tell a failed sync from a good one.
                val data = Data.Builder()
                    .putBoolean("SYNC_RESULT", false)
                    .build()
                Result.success(data)
            }
    }

    companion object RequestFactory {
        private val TAG: String = SyncAccessPointsWorker::class.java.simpleName

        val tag: String
            get() = TAG

        fun buildRequest(): OneTimeWorkRequest {
            // The work stays queued until the device has a connected network.
            val constrains = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val builder = OneTimeWorkRequest.Builder(SyncAccessPointsWorker::class.java)
                .setConstraints(constrains)
                .addTag(tag)

            return builder.build()
        }
    }
}

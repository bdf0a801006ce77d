/*
 * Fetches the occupant profile from ServicesAndOffersRepository and saves it to the default Realm
 * when the fetch succeeds. performSync wraps a profile in an OccupantProfileState, maps failures
 * through ToOccupantProfileErrorResult, and then runs a persist step that writes only states that
 * are successful with a non-null profile. The error mapper treats an HTTP 404 as a successful
 * outcome with no profile, so a missing profile ends the sync as a success without writing
 * anything. buildRequest creates a one-time request that requires a connected network and carries
 * TAG.
 */
package com.welravia.mainapp.core.model.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.welravia.core.network.RetrofitException
import com.welravia.mainapp.core.model.BaseResult
import com.welravia.mainapp.core.model.OccupantProfileState
import com.welravia.mainapp.servicesandoffers.model.OccupantProfile
import com.welravia.mainapp.servicesandoffers.model.ServicesAndOffersRepository
import io.reactivex.functions.Function
import io.reactivex.Single
import io.realm.Realm

public class SyncOccupantProfileWorker(appContext: Context, workerParams: WorkerParameters) : BaseSyncResultWorker(appContext, workerParams) {

    override val outputKey: String
        get() = TAG

    override fun performSync(): Single<BaseResult> {
        return ServicesAndOffersRepository.fetchOccupantProfile()
            .map(ToOccupantProfileSuccessResult())
            .onErrorReturn(ToOccupantProfileErrorResult())
            .map(PersistOccupantProfileResult())
    }

    class ToOccupantProfileSuccessResult : Function<OccupantProfile, OccupantProfileState> {
        override fun apply(it: OccupantProfile): OccupantProfileState {
            return OccupantProfileState(it)
        }
    }

    /**
     * A throwable that is not a RetrofitException yields a non-successful state with no error.
     */
    class ToOccupantProfileErrorResult : Function<Throwable, OccupantProfileState?> {
        override fun apply(exception: Throwable): OccupantProfileState? {
            // Default used when the cast below yields null; only the RetrofitException branch
            // replaces it.
            var occupantProfileState: OccupantProfileState? = OccupantProfileState(null, false, null)
            val retrofitException = exception as? RetrofitException
            if (retrofitException != null) {
                val errorCode = retrofitException.errorCode
                // Worked cases: errorCode 404 gives (null, true, exception), so isSuccess is true
                // but persistIfSuccessful skips it because occupantProfile is null; errorCode 500
                // or a null errorCode gives (null, false, exception).
                if (errorCode != null && errorCode == 404) {
                    occupantProfileState = OccupantProfileState(null, true, retrofitException)
                } else {
                    occupantProfileState = OccupantProfileState(null, false, retrofitException)
                }
            }
            return occupantProfileState
        }
    }

    private class PersistOccupantProfileResult : Function<OccupantProfileState, OccupantProfileState> {
        override fun apply(occupantProfileSyncResult: OccupantProfileState): OccupantProfileState {
            persistIfSuccessful(occupantProfileSyncResult)

            return occupantProfileSyncResult
        }

        private fun persistIfSuccessful(occupantProfileSyncResult: OccupantProfileState) {
            if (occupantProfileSyncResult.isSuccess && occupantProfileSyncResult.occupantProfile != null) {
                // use closes the Realm after the write, and the transaction hands the profile to
                // syncOccupantProfile inside one executeTransaction.
                Realm.getDefaultInstance().use { realm -> realm.executeTransaction(SaveOccupantProfileTransaction(occupantProfileSyncResult)) }
            }
        }

        private class SaveOccupantProfileTransaction(private val result: OccupantProfileState) : Realm.Transaction {
            override fun execute(realm: Realm) {
                // The let re-checks occupantProfile because it is read again from the state rather
                // than passed in after the check.
                result.occupantProfile?.let { ServicesAndOffersRepository.syncOccupantProfile(it, realm) }
            }
        }

    }

    companion object {
        val TAG = SyncOccupantProfileWorker::class.java.simpleName

        fun buildRequest(): OneTimeWorkRequest {
            return OneTimeWorkRequest.Builder(SyncOccupantProfileWorker::class.java)
                .setConstraints(Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build())
                .addTag(TAG)
                .build()
        }
    }
}

/*
 * Fetches building contacts from BuildingRepository, wraps the outcome in a BuildingsState and
 * stores a successful list in the default Realm. performSync builds a Single chain: the success
 * mapper wraps the list, onErrorReturn turns any upstream failure into a non-successful state
 * carrying the exception, and the persist mapper then runs on either outcome but writes only when
 * the state is successful with non-null buildings. buildRequest makes a one-time WorkManager
 * request that needs a connected network and is tagged with TAG, the same string used as
 * outputKey.
 */
package com.welravia.mainapp.core.model.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.core.model.ContactPerson
import com.welravia.mainapp.core.model.BaseResult
import com.welravia.mainapp.core.model.BuildingsState
import io.reactivex.functions.Function
import io.reactivex.Single
import io.realm.Realm

class SyncContactsWorker(appContext: Context, workerParams: WorkerParameters) : BaseSyncResultWorker(appContext, workerParams) {

    override val outputKey: String
        get() = TAG

    /**
     * Because onErrorReturn sits before the persist step, a failed fetch still reaches
     * PersistContactsResult as a state, while an exception thrown during saving is not converted
     * and fails the Single.
     */
    override fun performSync(): Single<BaseResult> {
        return BuildingRepository.syncBuildingContacts()
            .map(ToContactsSuccessResult)
            .onErrorReturn(ToContactsErrorResult)
            .map(PersistContactsResult)
    }

    private object ToContactsSuccessResult : Function<List<ContactPerson>, BuildingsState> {
        override fun apply(it: List<ContactPerson>): BuildingsState {
            return BuildingsState(it)
        }
    }

    private object ToContactsErrorResult : Function<Throwable, BuildingsState> {
        override fun apply(ex: Throwable): BuildingsState {
            return BuildingsState(null, false, ex)
        }
    }

    private object PersistContactsResult : Function<BuildingsState, BuildingsState> {
        override fun apply(contactsSyncResult: BuildingsState): BuildingsState {
            persistIfSuccessful(contactsSyncResult)

            return contactsSyncResult
        }

        private fun persistIfSuccessful(contactsSyncResult: BuildingsState) {
            if (contactsSyncResult.isSuccess && contactsSyncResult.buildings != null) {
                // use closes the Realm instance once the transaction returns, and
                // executeTransaction runs SaveContactsTransaction as one write transaction.
                Realm.getDefaultInstance().use { realm -> realm.executeTransaction(SaveContactsTransaction(contactsSyncResult)) }
            }
        }

        private class SaveContactsTransaction(private val result: BuildingsState) : Realm.Transaction {
            override fun execute(realm: Realm) {
                BuildingRepository.saveContacts(result.buildings, realm)
            }
        }

    }

    companion object {
        val TAG = SyncContactsWorker::class.java.simpleName

        fun buildRequest(): OneTimeWorkRequest {
            return OneTimeWorkRequest.Builder(SyncContactsWorker::class.java)
                .setConstraints(Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build())
                .addTag(TAG)
                .build()
        }
    }
}

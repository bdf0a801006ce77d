/*
 * Zips two server fetches into one result and writes both lists in a single Realm transaction when
 * both arrive. A failure of either fetch becomes a failed result that carries the error instead of
 * an error signal, and the result is emitted whether or not anything was written.
 */
package com.welravia.mainapp.core.model.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.welravia.mainapp.core.model.BaseResult
import com.welravia.mainapp.core.model.ServicesOffersResult
import com.welravia.mainapp.servicesandoffers.model.ServicesAndOffersRepository
import io.reactivex.Single
import io.realm.Realm

/**
 * Fetches the service request forms and the resident's service requests and merges them into the default Realm.
 * Its output key is read by the work chained after it.
 */
class SyncServiceRequestsWorker(appContext: Context, workerParams: WorkerParameters) : BaseSyncResultWorker(appContext, workerParams) {

    /**
     * The class's simple name, the same string used as the work tag.
     */
    override val outputKey: String
        get() = TAG

    override fun performSync(): Single<BaseResult> =
        ServicesAndOffersRepository.fetchServiceRequestForms()
            .zipWith(ServicesAndOffersRepository.fetchServiceRequests()) { forms, requests ->
                ServicesOffersResult(requests, forms)
            }
            .onErrorReturn { ServicesOffersResult(null, null, false, it) }
            .map<BaseResult> { result ->
                val forms = result.offers
                // Read back as the code names them: offers holds the forms and services holds the
                // requests.
                val requests = result.services
                // Writes only when the fetch succeeded and both lists exist; otherwise the Realm
                // is left untouched.
                if (result.isSuccess && forms != null && requests != null) {
                    // Opens its own Realm instance, which use closes. The synced forms are handed
                    // to the request sync inside one transaction, so both lists are written
                    // together.
                    Realm.getDefaultInstance().use { realm ->
                        realm.executeTransaction { ServicesAndOffersRepository.syncServiceRequests(ServicesAndOffersRepository.syncServiceRequestForms(forms, it), requests, it) }
                    }
                }
                // Returned in every case, so a failure reaches the caller as a result, not as an
                // exception.
                result
            }

    companion object {
        val TAG: String = SyncServiceRequestsWorker::class.java.simpleName

        /**
         * Alias of TAG.
         */
        val tag: String
            get() = TAG

        /** One-off request that runs only while a network connection is available. */
        fun buildRequest(): OneTimeWorkRequest =
            OneTimeWorkRequest.Builder(SyncServiceRequestsWorker::class.java)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .addTag(TAG)
                .build()
    }
}

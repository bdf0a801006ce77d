package com.welravia.mainapp.servicesandoffers.model

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.welravia.mainapp.core.model.BaseResult
import com.welravia.mainapp.core.model.ServicesResult
import com.welravia.mainapp.core.model.workers.BaseSyncResultWorker
import io.reactivex.Single
import io.realm.Realm

/**
 * Downloads the local offers and the preferred vendors (local businesses) and merges them into the
 * default Realm.
 */
class SyncServicesAndOffersWorker(appContext: Context, workerParams: WorkerParameters) :
    BaseSyncResultWorker(appContext, workerParams) {

    override val outputKey: String
        get() = TAG

    override fun performSync(): Single<BaseResult> =
        ServicesAndOffersRepository.fetchOffers()
            .zipWith(ServicesAndOffersRepository.fetchPreferredVendors()) { offers, vendors ->
                Realm.getDefaultInstance().use { realm ->
                    realm.executeTransaction {
                        ServicesAndOffersRepository.syncOffers(null, offers, it)
                        ServicesAndOffersRepository.syncPreferredVendors(vendors, it)
                    }
                }
                ServicesResult(vendors) as BaseResult
            }
            .onErrorReturn { ServicesResult(null, false, it) }

    companion object {
        val TAG: String = SyncServicesAndOffersWorker::class.java.simpleName

        fun buildRequest(): OneTimeWorkRequest =
            OneTimeWorkRequest.Builder(SyncServicesAndOffersWorker::class.java)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .addTag(TAG)
                .build()
    }
}

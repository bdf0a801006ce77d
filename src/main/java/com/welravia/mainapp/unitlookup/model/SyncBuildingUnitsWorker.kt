package com.welravia.mainapp.unitlookup.model

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.welravia.mainapp.buildings.model.UserAuthorization
import com.welravia.mainapp.core.model.BaseResult
import com.welravia.mainapp.core.model.BuildingUnitsResult
import com.welravia.mainapp.core.model.workers.BaseSyncResultWorker
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.realm.Realm

/**
 * Fetches the building's phone number types and country codes and stores them with the signed-in
 * occupant (from the stored sign-in answer), so the occupant is the current building's.
 */
class SyncBuildingUnitsWorker(appContext: Context, workerParams: WorkerParameters) : BaseSyncResultWorker(appContext, workerParams) {

    override val outputKey: String
        get() = TAG

    override fun performSync(): Single<BaseResult> =
        Single.zip(UnitLookupRepository.fetchPhoneNumberTypes(), UnitLookupRepository.fetchPhoneCountryCodes(),
            BiFunction<List<LookupItem>, List<Country>, BaseResult> { types, codes ->
                Realm.getDefaultInstance().use { realm ->
                    realm.executeTransaction {
                        UnitLookupRepository.syncPhoneNumberTypes(types, it)
                        UnitLookupRepository.syncPhoneCountryCodes(codes, it)
                        it.where(UserAuthorization::class.java).findFirst()?.occupant?.let { occupant ->
                            UnitLookupRepository.syncOccupant(types, null, it.copyFromRealm(occupant), it)
                        }
                    }
                }
                BuildingUnitsResult(units = types, lookupItems = codes)
            })
            .onErrorReturn { BuildingUnitsResult(success = false, error = it) }

    companion object {
        val TAG: String = SyncBuildingUnitsWorker::class.java.simpleName

        fun buildRequest(): OneTimeWorkRequest = OneTimeWorkRequest.Builder(SyncBuildingUnitsWorker::class.java)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .addTag(TAG)
            .build()
    }
}

/*
 * Runs three requests together: the current building, phone number types and phone country codes.
 * Once all three succeed, it writes them to Realm in one transaction. That transaction syncs the
 * building's maintenance categories, the types and the codes, then updates the occupant of the
 * first stored UserAuthorization with the building's unit. The result carries the fetched data, or
 * a failed result with the error if any request or the write fails. buildRequest creates a
 * one-time work request that waits for a network connection.
 */
package com.welravia.mainapp.unitlookup.model

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.welravia.mainapp.buildings.model.BuildingOld
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.buildings.model.UserAuthorization
import com.welravia.mainapp.core.model.BaseResult
import com.welravia.mainapp.core.model.BuildingUnitsResult
import com.welravia.mainapp.core.model.workers.BaseSyncResultWorker
import com.welravia.mainapp.network.BLClient
import io.reactivex.Single
import io.reactivex.functions.Function3
import io.realm.Realm

/**
 * Fetches the building's data (its repair categories, the occupant's unit), phone number types and country codes and stores them with the signed-in
 * occupant (from the stored sign-in answer), so the occupant is the current building's.
 */
class SyncBuildingUnitsWorker(appContext: Context, workerParams: WorkerParameters) : BaseSyncResultWorker(appContext, workerParams) {

    /**
     * The output key is the worker's simple class name.
     */
    override val outputKey: String
        get() = TAG

    /**
     * Single.zip waits for all three requests; if any fails, zip disposes the others and the error
     * goes straight to onErrorReturn.
     */
    override fun performSync(): Single<BaseResult> =
        Single.zip(BLClient.getBuilding(BuildingRepository.currentBuilding?.remoteId.orEmpty()),
            UnitLookupRepository.fetchPhoneNumberTypes(), UnitLookupRepository.fetchPhoneCountryCodes(),
            Function3<BuildingOld, List<LookupItem>, List<Country>, BaseResult> { building, types, codes ->
                Realm.getDefaultInstance().use { realm ->
                    realm.executeTransaction {
                        // The repair categories come with the building's data; stored rows keep their local ids
                        building.maintenanceCategories?.let { categories ->
                            UnitLookupRepository.sync(categories, it, { new, old -> old?.let { new?.sessionToken = it.sessionToken } })
                        }
                        UnitLookupRepository.syncPhoneNumberTypes(types, it)
                        UnitLookupRepository.syncPhoneCountryCodes(codes, it)
                        // Runs only when a UserAuthorization row with an occupant exists.
                        // syncUnits runs first and its result is passed in, and copyFromRealm
                        // gives syncOccupant an unmanaged copy of the occupant.
                        it.where(UserAuthorization::class.java).findFirst()?.occupant?.let { occupant ->
                            UnitLookupRepository.syncOccupant(types, UnitLookupRepository.syncUnits(building.unit, it), it.copyFromRealm(occupant), it)
                        }
                    }
                }
                // Reached only after the transaction commits; an exception inside it skips this
                // line and is turned into the failed result below.
                BuildingUnitsResult(building, types, codes)
            })
            .onErrorReturn { BuildingUnitsResult(success = false, error = it) }

    companion object {
        val TAG: String = SyncBuildingUnitsWorker::class.java.simpleName

        /**
         * The tag lets the request be found or cancelled by tag through WorkManager.
         */
        fun buildRequest(): OneTimeWorkRequest = OneTimeWorkRequest.Builder(SyncBuildingUnitsWorker::class.java)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .addTag(TAG)
            .build()
    }
}

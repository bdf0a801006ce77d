/*
 * Runs both downloads together and saves them in one Realm transaction, types first, so
 * instructions can be matched against the types just stored. The result is a BaseResult: success
 * when both calls and the merge finish, failure carrying the error otherwise.
 */
package com.welravia.mainapp.instructions.model

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.welravia.mainapp.core.model.BaseResult
import com.welravia.mainapp.core.model.workers.BaseSyncResultWorker
import com.welravia.mainapp.network.api.ApiClientProvider
import io.reactivex.Single
import io.realm.Realm

/**
 * Downloads the front desk instruction types and instructions and merges them into the default
 * Realm.
 */
class SyncInstructionsWorker(appContext: Context, workerParams: WorkerParameters) :
    BaseSyncResultWorker(appContext, workerParams) {

    override val outputKey: String
        get() = TAG

    /**
     * zip waits for both requests; if either fails, the merge never runs and onErrorReturn turns
     * the error into a failed BaseResult.
     */
    override fun performSync(): Single<BaseResult> =
        Single.zip<List<FrontDeskInstructionTypeRealm>, List<FrontDeskInstruction>, BaseResult>(
            ApiClientProvider.getApiService().getFrontDeskInstructionTypes(),
            ApiClientProvider.getApiService().getFrontDeskInstructions(),
            { types: List<FrontDeskInstructionTypeRealm>, instructions: List<FrontDeskInstruction> ->
                Realm.getDefaultInstance().use { realm ->
                    realm.executeTransaction {
                        // mergeInstructions needs the saved types, hence this order; a throw
                        // inside executeTransaction cancels it, so neither merge is kept.
                        val savedTypes = FrontDeskRepository.mergeInstructionTypes(types, it)
                        FrontDeskRepository.mergeInstructions(savedTypes, instructions, it)
                    }
                }
                object : BaseResult(true, null) {}
            }
        ).onErrorReturn { object : BaseResult(false, it) {} }

    companion object {
        val TAG: String = SyncInstructionsWorker::class.java.simpleName

        /**
         * One-shot request that waits for a network connection and carries TAG.
         */
        fun buildRequest(): OneTimeWorkRequest =
            OneTimeWorkRequest.Builder(SyncInstructionsWorker::class.java)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .addTag(TAG)
                .build()
    }
}

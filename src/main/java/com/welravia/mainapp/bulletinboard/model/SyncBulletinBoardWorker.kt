/*
 * Runs one bulletin-board sync as background work. pushUpdates goes first, so local writes reach
 * the server before the download replaces the stored copy. Then fetchBulletinBoard runs, and
 * saveBulletinBoard stores the result in one transaction. A failed push still lets the download
 * run; any later failure ends as an unsuccessful BulletinBoardState carrying the error instead of
 * a failed stream.
 */
package com.welravia.mainapp.bulletinboard.model

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.welravia.mainapp.core.model.BaseResult
import com.welravia.mainapp.core.model.BulletinBoardState
import com.welravia.mainapp.core.model.workers.BaseSyncResultWorker
import io.reactivex.Single
import io.realm.Realm

/**
 * Sends the postings and comments written on the device, then downloads the bulletin board and
 * stores it.
 */
class SyncBulletinBoardWorker(appContext: Context, workerParams: WorkerParameters) : BaseSyncResultWorker(appContext, workerParams) {

    override val outputKey: String
        get() = TAG

    /**
     * onErrorReturnItem(0) turns a failed push into zero sent items.
     */
    override fun performSync(): Single<BaseResult> = BulletinBoardRepository.pushUpdates()
            .onErrorReturnItem(0)
            .flatMap { BulletinBoardRepository.fetchBulletinBoard() }
            .map<BaseResult> { state ->
                Realm.getDefaultInstance().use { realm ->
                    realm.executeTransaction { BulletinBoardRepository.saveBulletinBoard(state, it) }
                }
                state
            }
            .onErrorReturn { BulletinBoardState(success = false, error = it) }

    companion object {
        val TAG: String = SyncBulletinBoardWorker::class.java.simpleName

        /**
         * The work waits for a network connection and is tagged with TAG.
         */
        fun buildRequest(): OneTimeWorkRequest = OneTimeWorkRequest.Builder(SyncBulletinBoardWorker::class.java)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .addTag(TAG)
                .build()
    }
}

/*
 * Fetches announcements through BulletinBoardRepository and wraps them in an
 * AnnouncementsSyncResult. On success it writes them to the default Realm in one transaction.
 * BaseSyncResultWorker then turns the result into output data under this class's simple name and
 * "SYNC_RESULT". The companion builds a tagged one-time request that needs a connected network.
 */
package com.welravia.mainapp.core.model.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.welravia.mainapp.bulletinboard.model.BulletinBoardRepository
import com.welravia.mainapp.core.model.AnnouncementsSyncResult
import com.welravia.mainapp.core.model.BaseResult
import io.reactivex.Single
import io.realm.Realm

class SyncAnnouncementsWorker(appContext: Context, workerParams: WorkerParameters) : BaseSyncResultWorker(appContext, workerParams) {

    /**
     * The output key is the class's simple name, the same string used as the request tag.
     */
    override val outputKey: String
        get() = TAG

    override fun performSync(): Single<BaseResult> {
        return BulletinBoardRepository.instance.fetchAnnouncements()
            .map {
                AnnouncementsSyncResult(it)
            }
            .onErrorReturn {
                // This handler sits before the save, so it catches only fetch errors and the Realm
                // step is then skipped. An exception thrown by the Realm write still propagates,
                // and BaseSyncResultWorker turns it into false.
                AnnouncementsSyncResult(isSuccess = false, error = it)
            }
            .map { syncResult: AnnouncementsSyncResult ->
                if (syncResult.isSuccess && syncResult.announcements != null) {
                    val realm = Realm.getDefaultInstance()
                    realm.use {
                        it.executeTransaction { realm ->
                            BulletinBoardRepository.instance.saveAnnouncements(
                                syncResult.announcements,
                                realm
                            )
                        }
                    }
                }
                syncResult
            }
    }

    companion object RequestFactory {
        private val TAG: String = SyncAnnouncementsWorker::class.java.simpleName

        val tag: String
            get() = TAG

        fun buildRequest(): OneTimeWorkRequest {
            val constrains = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val builder = OneTimeWorkRequest.Builder(SyncAnnouncementsWorker::class.java)
                .setConstraints(constrains)
                .addTag(tag)

            return builder.build()
        }
    }
}

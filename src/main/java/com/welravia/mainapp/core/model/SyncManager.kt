package com.welravia.mainapp.core.model

import androidx.work.ExistingWorkPolicy
import com.welravia.mainapp.auth.AuthService
import com.welravia.mainapp.bulletinboard.model.SyncBulletinBoardWorker
import com.welravia.mainapp.calendar.model.SyncCalendarWorker
import com.welravia.mainapp.instructions.model.SyncInstructionsWorker
import com.welravia.mainapp.core.model.workers.SyncAccessPointsWorker
import com.welravia.mainapp.core.model.workers.SyncAnnouncementsWorker
import com.welravia.mainapp.core.model.workers.SyncContactsWorker
import com.welravia.mainapp.core.model.workers.SyncEventLogsWorker
import com.welravia.mainapp.core.model.workers.SyncNotificationsInBetaWorker
import com.welravia.mainapp.core.model.workers.SyncOccupantProfileWorker
import com.welravia.mainapp.core.model.workers.SyncServiceRequestsWorker
import com.welravia.mainapp.core.utils.getWorkManager
import com.welravia.mainapp.unitlookup.model.SyncBuildingUnitsWorker
import java.util.Date

/**
 * Starts the sync workers, side by side as one unique work: each fetches its part from the server and saves it.
 */
object SyncManager {

    const val SYNC_WORK_NAME = "sync"

    /** A sync older than this is due again. */
    private const val SYNC_INTERVAL_MS = 60 * 60 * 1000L

    val instance: SyncManager
        get() = this

    /** Starts a sync unless one is already running. */
    fun sync() = enqueue(ExistingWorkPolicy.KEEP)

    /** Starts a sync at once, replacing one that is running. */
    fun syncNow() = enqueue(ExistingWorkPolicy.REPLACE)

    fun isSyncNeeded(): Boolean {
        val last = ModelManager.INSTANCE.lastSyncDateStorage.load() ?: return true
        return Date().time - last.time > SYNC_INTERVAL_MS
    }

    /** Nothing is synced while no one is signed in: the server would refuse it, and its refusal logs out. */
    private fun enqueue(policy: ExistingWorkPolicy) {
        if (!AuthService.isLoggedIn()) return
        ModelManager.INSTANCE.lastSyncDateStorage.store(Date())
        getWorkManager().beginUniqueWork(
            SYNC_WORK_NAME,
            policy,
            listOf(
                SyncContactsWorker.buildRequest(),
                SyncAnnouncementsWorker.buildRequest(),
                SyncAccessPointsWorker.buildRequest(),
                SyncEventLogsWorker.buildRequest(),
                SyncNotificationsInBetaWorker.buildRequest(),
                SyncOccupantProfileWorker.buildRequest(),
                SyncServiceRequestsWorker.buildRequest(),
                SyncBulletinBoardWorker.buildRequest(),
                SyncBuildingUnitsWorker.buildRequest(),
                SyncCalendarWorker.buildRequest(),
                SyncInstructionsWorker.buildRequest()
            )
        ).enqueue()
    }
}

/*
 * Watches the signed-in account's residencies on the main thread and, for units not seen before,
 * refreshes the cached retention periods and fetches or creates each unit's retention record on
 * the network executor. The set of checked units is shared between the main-thread observer and
 * the worker. A unit is taken out of the set again whenever its check yields nothing or throws, so
 * the next residency emission retries it.
 */
package com.sollarix.core.dao.recent

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.sollarix.core.access.RetentionService
import com.sollarix.core.data.retention.DataRetentionPeriod
import com.sollarix.core.data.retention.DataRetentionPeriodDao
import com.sollarix.core.data.retention.UnitDataRetention
import com.sollarix.core.data.retention.UnitDataRetentionDao
import com.sollarix.core.executor.AppExecutors2
import com.sollarix.core.livedata.api.ApiResponse
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.residency.Residency
import com.sollarix.core.repository.account.AccountRepository
import com.sollarix.core.service.request.UnitDataRetentionCreateBody
import timber.log.Timber

/**
 * Takes its DAOs, retention service, account repository and executors as plain constructor
 * arguments, not stored properties.
 *
 * Once an account is signed in, checks that each unit of its residencies keeps its data for a
 * retention period: the offered periods and the units' periods are cached, and a unit without one
 * (RETENTION_NOT_FOUND) gets the first period offered.
 */
class RetentionValidator(
        dataRetentionPeriodDao: DataRetentionPeriodDao,
        unitDataRetentionDao: UnitDataRetentionDao,
        retentionService: RetentionService,
        accountRepository: AccountRepository,
        executorProvider: AppExecutors2
) {
    init {
        // Synchronized because the observer adds to this set on the main thread while the network
        // task removes from it on a worker thread.
        val checkedUnits = java.util.Collections.synchronizedSet(HashSet<Long>())
        // observeForever must be called on the main thread, so the whole subscription is posted
        // there.
        executorProvider.mainThreadHandler().post {
            // When the account has no data, an empty MutableLiveData is returned; it never emits,
            // so no units are checked until an account appears.
            Transformations.switchMap(accountRepository.getMyAccount(false)) { account ->
                if (account.data == null) MutableLiveData() else accountRepository.getAccountResidencies()
            }.observeForever { residencies: Resource<List<Residency>>? ->
                val unitIds = residencies?.takeIf { it.status == Status.SUCCESS }?.data.orEmpty().map { it.unit }
                        .filter { checkedUnits.add(it) }
                // Only units newly added to checkedUnits get here, and duplicates collapse:
                // residencies on units [3, 3, 8] with nothing checked yet give [3, 8], and a later
                // emission of the same list gives [].
                if (unitIds.isNotEmpty()) executorProvider.networkIO().execute {
                    try {
                        val periodsResponse = retentionService.getRetentionPeriods().execute()
                        // A failed response has no body, so periods becomes empty; later in the
                        // loop this stops any retention from being created for a unit.
                        val periods = periodsResponse.body().orEmpty()
                        if (periodsResponse.isSuccessful) {
                            // Clearing before the upsert keeps periods the server no longer
                            // returns out of the local table.
                            dataRetentionPeriodDao.deleteAll()
                            dataRetentionPeriodDao.upsertAll(periods.map { DataRetentionPeriod(it.id, it.name, it.days) })
                        }
                        // Units are handled one at a time, so a throw on one unit skips every unit
                        // after it in this batch.
                        for (unitId in unitIds) {
                            val response = retentionService.getUnitDataRetention(unitId).execute()
                            val retention = if (response.isSuccessful) {
                                response.body()
                            } else if (ApiResponse.parseErrorCode(response.errorBody()) == SollarixErrorCode.RETENTION_NOT_FOUND && periods.isNotEmpty()) {
                                // A missing retention is created with the first period the server
                                // listed.
                                retentionService.createUnitDataRetention(UnitDataRetentionCreateBody(unitId, periods.first().id)).execute().body()
                            } else {
                                null
                            }
                            // Removing the unit from the set makes it eligible again on the next
                            // residency emission.
                            if (retention != null) unitDataRetentionDao.upsert(UnitDataRetention(retention)) else checkedUnits.remove(unitId)
                        }
                    } catch (e: Exception) {
                        Timber.e(e, "Error checking data retention: ")
                        // Every unit in the batch is released, including ones already stored
                        // before the throw, so the whole batch is rechecked next time.
                        checkedUnits.removeAll(unitIds)
                    }
                }
            }
        }
    }
}

package com.sollarix.core.dao.recent

import com.sollarix.core.access.RetentionService
import com.sollarix.core.data.retention.DataRetentionPeriodDao
import com.sollarix.core.data.retention.UnitDataRetentionDao
import com.sollarix.core.executor.AppExecutors2
import com.sollarix.core.repository.account.AccountRepository

/**
 * Takes its DAOs, retention service, account repository and executors as plain constructor
 * arguments, not stored properties.
 */
class RetentionValidator(
        dataRetentionPeriodDao: DataRetentionPeriodDao,
        unitDataRetentionDao: UnitDataRetentionDao,
        retentionService: RetentionService,
        accountRepository: AccountRepository,
        executorProvider: AppExecutors2
)

/*
 * Declares the retention-period store: BaseDao operations plus a delete of every row.
 */
package com.sollarix.core.data.retention;

import com.sollarix.core.data.BaseDao;

public abstract class DataRetentionPeriodDao extends BaseDao<DataRetentionPeriod> {
    public abstract void deleteAll();
}

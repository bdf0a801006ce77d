/*
 * Declares the unit-retention store: BaseDao operations plus a full-table delete.
 */
package com.sollarix.core.data.retention;

import com.sollarix.core.data.BaseDao;

public abstract class UnitDataRetentionDao extends BaseDao<UnitDataRetention> {
    public abstract void deleteAll();
}

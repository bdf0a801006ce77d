/*
 * Room queries for stored Residency rows: live lookups by account and by unit, plus deletion by id
 * or of all rows; insert, update and upsert come from BaseDao.
 */
package com.sollarix.core.data.residency;

import androidx.lifecycle.LiveData;

import com.sollarix.core.data.BaseDao;
import com.sollarix.core.model.residency.Residency;

import java.util.List;

public abstract class ResidencyDao extends BaseDao<Residency> {
    public abstract LiveData<List<Residency>> getByAccountId(long accountId);

    /**
     * Emits null while no residency of this unit is stored.
     */
    public abstract LiveData<Residency> getByUnit(long unitId);

    public abstract void deleteById(long id);

    public abstract void deleteAll();
}

/*
 * Declares unit storage: the generic base operations, plus a live lookup of one unit with its
 * hubs, and a delete of every unit.
 */
package com.sollarix.core.repository.unit;

import androidx.lifecycle.LiveData;

import com.sollarix.core.data.BaseDao;
import com.sollarix.core.model.unit.Unit;
import com.sollarix.core.model.unit.UnitWithHubs;

public abstract class UnitDao extends BaseDao<Unit> {

    public abstract LiveData<UnitWithHubs> findLiveDataById(long roomId);

    public abstract void deleteAll();

}

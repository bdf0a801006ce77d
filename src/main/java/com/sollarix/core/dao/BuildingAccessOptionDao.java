/*
 * Declares Room data access for building access options on top of BaseDao: one live query and two
 * bulk deletes, one of them scoped by building id.
 */
package com.sollarix.core.dao;

import androidx.lifecycle.LiveData;

import com.sollarix.core.data.BaseDao;
import com.sollarix.core.model.accessoption.BuildingAccessOption;

import java.util.List;

public abstract class BuildingAccessOptionDao extends BaseDao<BuildingAccessOption> {

    public abstract LiveData<List<BuildingAccessOption>> observeByBuildingId(long buildingId);

    public abstract void deleteByBuildingId(long buildingId);

    public abstract void deleteAll();
}

/*
 * Looks buildings up by id, either as LiveData to observe or as a direct value, and can delete
 * them all.
 */
package com.sollarix.core.repository.building;

import androidx.lifecycle.LiveData;

import com.sollarix.core.data.BaseDao;
import com.sollarix.core.model.building.Building;

public abstract class BuildingDao extends BaseDao<Building> {
    public abstract LiveData<Building> getBuildingLiveData(long id);

    public abstract Building getBuilding(long id);

    public abstract void deleteAll();
}

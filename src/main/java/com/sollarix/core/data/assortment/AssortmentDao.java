/*
 * Declares the data access contract for Assortment rows tied to a unit id. It offers lookups and
 * LiveData observers for the unit's favorite devices and scenes, single lookups for its room,
 * routine and scene entries, and counting and clearing the whole table.
 */
package com.sollarix.core.data.assortment;

import androidx.lifecycle.LiveData;

import com.sollarix.core.data.BaseDao;
import com.sollarix.core.model.assortment.Assortment;

public abstract class AssortmentDao extends BaseDao<Assortment> {
    public abstract LiveData<Assortment> observeFavoriteDevice(long unitId);

    public abstract Assortment getFavoriteDevice(long unitId);

    public abstract LiveData<Assortment> observeFavoriteScene(long unitId);

    public abstract Assortment getFavoriteScene(long unitId);

    public abstract Assortment getRoomAssortment(long unitId);

    public abstract Assortment getRoutineAssortment(long unitId);

    public abstract Assortment getSceneAssortment(long unitId);

    public abstract int count();

    public abstract void deleteAll();
}

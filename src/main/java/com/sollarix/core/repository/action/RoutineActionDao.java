/*
 * Adds to BaseDao a lookup of one device's actions within one routine, deletion by id, and
 * deletion of all rows.
 */
package com.sollarix.core.repository.action;

import com.sollarix.core.data.BaseDao;
import com.sollarix.core.model.action.RoutineAction;

import java.util.List;

public abstract class RoutineActionDao extends BaseDao<RoutineAction> {
    public abstract List<RoutineAction> findByDeviceAndRoutine(long deviceId, long routineId);

    public abstract void deleteById(long id);

    public abstract void deleteAll();
}

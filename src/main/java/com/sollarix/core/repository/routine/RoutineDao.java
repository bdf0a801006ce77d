/*
 * Declares Routine operations beyond BaseDao: loading a routine with its triggers and actions
 * either directly or as LiveData, an observable routine list, setting one routine active by id,
 * and deleting one or all.
 */
package com.sollarix.core.repository.routine;

import androidx.lifecycle.LiveData;

import com.sollarix.core.data.BaseDao;
import com.sollarix.core.model.routine.Routine;
import com.sollarix.core.model.routine.RoutineWithTriggersAndActions;

import java.util.List;

public abstract class RoutineDao extends BaseDao<Routine> {
    public abstract RoutineWithTriggersAndActions getRoutineWithTriggersAndActionsSync(long id);

    public abstract LiveData<RoutineWithTriggersAndActions> getRoutineWithTriggersAndActions(long id);

    public abstract LiveData<List<Routine>> getRoutines();

    public abstract void setActive(long id);

    public abstract void deleteById(long id);

    public abstract void deleteAll();
}

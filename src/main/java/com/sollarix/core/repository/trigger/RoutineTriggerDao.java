/*
 * Declares the RoutineTrigger operations added to BaseDao: delete one row by id, delete every row,
 * and list the rows of one routine.
 */
package com.sollarix.core.repository.trigger;

import com.sollarix.core.data.BaseDao;
import com.sollarix.core.model.trigger.RoutineTrigger;

import java.util.List;

public abstract class RoutineTriggerDao extends BaseDao<RoutineTrigger>{
    public abstract void deleteById(long id);

    public abstract void deleteAll();

    public abstract List<RoutineTrigger> findByRoutine(long routine);
}

/*
 * Adds three operations to BaseDao for RecentRoutine rows: an observable list of them all, removal
 * of every row, and setting a routine's active flag.
 */
package com.sollarix.core.repository.routine;

import androidx.lifecycle.LiveData;

import com.sollarix.core.data.BaseDao;
import com.sollarix.core.model.routine.RecentRoutine;

import java.util.List;

public abstract class RecentRoutineDao extends BaseDao<RecentRoutine> {
    public abstract LiveData<List<RecentRoutine>> getRecentRoutines();

    public abstract void deleteAll();

    public abstract void setRoutineActive(long routineId, boolean active);
}

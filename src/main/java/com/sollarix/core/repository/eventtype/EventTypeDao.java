/*
 * Declares the event-type data access contract over BaseDao: an observable list of every row and a
 * bulk delete.
 */
package com.sollarix.core.repository.eventtype;

import androidx.lifecycle.LiveData;

import com.sollarix.core.data.BaseDao;
import com.sollarix.core.model.eventtype.EventType;

import java.util.List;

public abstract class EventTypeDao extends BaseDao<EventType> {

    public abstract LiveData<List<EventType>> getAll();

    public abstract void deleteAll();
}

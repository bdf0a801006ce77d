/*
 * Declares a single read of the event-type catalogue, answered as observable LiveData wrapped in a
 * Resource.
 */
package com.sollarix.core.repository.eventtype;

import androidx.lifecycle.LiveData;
import com.sollarix.core.livedata.api.Resource;
import com.sollarix.core.model.eventtype.EventType;
import java.util.List;

/**
 * The catalogue of event types.
 */
public interface EventTypeRepository {
    LiveData<Resource<List<EventType>>> getAllEventTypes();
}

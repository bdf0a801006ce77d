/*
 * Serves the full event type list through NetworkBoundResource. The list is read from
 * EventTypeDao, and each EventTypeResponse from EventTypeApi is mapped to an EventType. The mapped
 * items are stored in one upsertAll call.
 */
package com.sollarix.core.repository.eventtype

import androidx.lifecycle.LiveData
import com.sollarix.core.access.EventTypeApi
import com.sollarix.core.executor.AppExecutors2
import com.sollarix.core.livedata.NetworkBoundResource
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.eventtype.EventType
import com.sollarix.core.service.response.EventTypeResponse

class EventTypeRepositoryImpl(
        private val eventTypeDao: EventTypeDao,
        private val eventTypeService: EventTypeApi,
        private val executorProvider: AppExecutors2) : EventTypeRepository {

    override fun getAllEventTypes(): LiveData<Resource<List<EventType>>> {
        return object : NetworkBoundResource<List<EventType>, List<EventTypeResponse>>(executorProvider) {
            override fun saveCallResult(item: List<EventTypeResponse>) {
                // The whole response is mapped before upserting, so the DAO gets one batch rather
                // than a write per item.
                eventTypeDao.upsertAll(item.map {
                    EventType(it)
                })
            }

            override fun loadFromDb() = eventTypeDao.getAll()

            /**
             * The cached list is ignored, so even a non-empty stored list does not stop the fetch.
             */
            override fun shouldFetch(data: List<EventType>?) = true

            override fun createCall() = eventTypeService.getEventTypes()
        }.resultLiveData
    }
}

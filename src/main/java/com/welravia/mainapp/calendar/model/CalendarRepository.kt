/*
 * CalendarRepository keeps calendar categories and events in the local Realm database, merges
 * lists fetched from the server into it, and sends locally edited occurrences back to the server.
 * Observers run asynchronous Realm queries, skip results until they have loaded, and map the
 * records to CalendarCategory and CalendarEvent models. Event lists are flattened so that each
 * occurrence becomes its own CalendarEvent. saveEvents takes the category list that saveCategories
 * returns and uses it to set each event's categoryLocalId. A local edit sets isUpdated on the
 * occurrence and queues the unique "synchronization" work, and records flagged isUpdated are not
 * overwritten by server data until they have been sent.
 */
package com.welravia.mainapp.calendar.model

import com.welravia.mainapp.network.api.ApiClientProvider
import com.welravia.mainapp.core.model.BaseRepository
import com.welravia.mainapp.core.model.Result
import com.welravia.mainapp.core.utils.enqueueUniqueWorkWithProperPolicy
import com.welravia.mainapp.core.utils.getWorkManager
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.util.Date
import io.realm.RealmResults

/**
 * A singleton, so every caller shares the same helpers and the same default Realm configuration.
 */
object CalendarRepository : BaseRepository() {

    fun observeCalendarCategories(): Flowable<List<CalendarCategory>> = observeRealm { observeCategories(it) }

    /**
     * Emits a flattened list: an event with three occurrences appears three times, each copy
     * holding one occurrence.
     */
    fun observeCalendarEventsByOccurrences(categoryIds: Array<String> = arrayOf()): Flowable<List<CalendarEvent>> =
        observeRealm { observeEventsWithOccurrences(categoryIds, it) }

    /**
     * Starts from an empty CalendarEvent, so the Maybe still emits a value when localId is null or
     * no record matches. The Realm lookup runs on the io scheduler.
     */
    fun observeEvent(localId: String?, occurrenceId: String?): Maybe<CalendarEvent> = Maybe
        .just(CalendarEvent())
        .map(EventOccurrenceResolver(localId, occurrenceId))
        .subscribeOn(Schedulers.io())

    private fun findEvent(localId: String, occurrenceId: String?, realm: Realm): CalendarEvent? =
        with(realm.where(Rsvp::class.java)) {
            equalTo("localId", localId)
            findFirst()
        }?.let { record ->
            CalendarEvent(record).apply {
                /**
                 * occurrences ends up as a one-element list or null. For example, an occurrenceId
                 * with no matching record gives null, because the fallback applies only when
                 * occurrenceId is null. A null occurrenceId picks the first occurrence whose
                 * endDate is not before now, and a null endDate counts as not before now.
                 */
                occurrences = (findOccurrence(occurrenceId, realm)
                    // Home's dashboard opens an event by its id alone: its next occurrence is shown.
                    ?: record.occurrences?.firstOrNull { occurrenceId == null && it.endDate?.before(Date()) != true }?.let(::EventSchedule))
                    ?.let { listOf(it) }
                category = record.categoryLocalId?.let { findCategory(it, realm) }
            }
        }

    private fun findOccurrence(localId: String?, realm: Realm): EventSchedule? =
        with(realm.where(OccurrenceRecord::class.java)) {
            equalTo("localId", localId)
            findFirst()
        }?.let { EventSchedule(it) }

    /**
     * Merges the server's categories into the stored ones, looking only at server-originated
     * records (isCreated false).
     */
    fun saveCategories(newCalendarCategories: List<CategoryRecord>, realm: Realm): RealmResults<CategoryRecord> {
        val savedEntities = with(realm.where(CategoryRecord::class.java)) {
            equalTo("isCreated", false)
            findAll()
        }
        val savedEntitiesMap = toMap(savedEntities)
        for (newCalendarCategory in newCalendarCategories) {
            // Removing each matched record leaves in the map only the stored categories that the
            // server no longer sends.
            val savedCategory = savedEntitiesMap.remove(newCalendarCategory.id)
            // Locally edited categories (isUpdated) are kept as they are, so unsent edits are not
            // overwritten.
            if (savedCategory == null || !savedCategory.isUpdated) {
                // Reusing the stored localId keeps categoryLocalId references from events pointing
                // at the same category.
                savedCategory?.let { newCalendarCategory.localId = it.localId }
                realm.copyToRealmOrUpdate(newCalendarCategory)
            }
        }
        // Deletes the server categories that are missing from the new list and were not skipped
        // above.
        savedEntitiesMap.values.forEach { it.deleteFromRealm() }
        // Edited categories are checked again, and any whose id is absent from the new server list
        // is removed.
        val updatedEntities = with(realm.where(CategoryRecord::class.java)) {
            equalTo("isCreated", false)
            equalTo("isUpdated", true)
            findAll()
        }
        if (updatedEntities.isNotEmpty()) {
            val categoryMap = toMap(newCalendarCategories)
            for (category in updatedEntities) if (categoryMap[category.id] == null) category.deleteFromRealm()
        }
        // Returns every category, including locally created ones, for saveEvents to resolve
        // category links.
        return realm.where(CategoryRecord::class.java)
            .findAll()
    }

    /**
     * Merges server events using the same rules as saveCategories and also handles each event's
     * occurrences.
     */
    fun saveEvents(
        synchedCategories: List<CategoryRecord>,
        newCalendarEvents: List<Rsvp>,
        realm: Realm
    ): RealmResults<Rsvp> {
        val categoryMap = toIdMap(synchedCategories)
        val savedEntities = with(realm.where(Rsvp::class.java)) {
            equalTo("isCreated", false)
            findAll()
        }
        val savedEntitiesMap = toMap(savedEntities)
        for (newCalendarEvent in newCalendarEvents) {
            val savedEvent = savedEntitiesMap.remove(newCalendarEvent.id)
            if (savedEvent == null || !savedEvent.isUpdated) {
                savedEvent?.let { newCalendarEvent.localId = it.localId }
                // Links the event to the category's local id; it stays null when the event's
                // categoryId is not in the synced list.
                newCalendarEvent.categoryLocalId = categoryMap[newCalendarEvent.categoryId]?.localId
                // copy updated occurrences
                if (newCalendarEvent.id == savedEvent?.id) {
                    // New occurrences are keyed by hashCode. A saved occurrence with isUpdated
                    // carries over only if a new occurrence has an equal hash and the same start
                    // and end dates. For example, an edited occurrence that the server returns
                    // unchanged keeps its rsvp and its isUpdated flag.
                    newCalendarEvent.occurrences?.map { it.hashCode() to it }?.toMap()
                        ?.let { occurrenceMap ->
                            savedEvent?.occurrences
                                ?.filter { it.isUpdated }
                                ?.forEach {
                                    val newOccurrence = occurrenceMap[it.hashCode()]
                                    if (newOccurrence?.startDate == it.startDate &&
                                        newOccurrence?.endDate == it.endDate
                                    ) {
                                        newOccurrence?.isUpdated = true
                                        newOccurrence?.rsvp = it.rsvp
                                    }
                                }
                        }
                }

                // clean old occurrences
                savedEvent?.occurrences?.deleteAllFromRealm()

                // The old occurrences are deleted before this copy, so occurrences the server
                // dropped do not remain as orphan rows.
                realm.copyToRealmOrUpdate(newCalendarEvent)
            }
        }
        // Realm does not cascade deletes, so each removed event's occurrences are deleted
        // explicitly first.
        for (entry in savedEntitiesMap.values) {
            entry.occurrences?.deleteAllFromRealm()
            entry.deleteFromRealm()
        }
        val updatedEntities = with(realm.where(Rsvp::class.java)) {
            equalTo("isCreated", false)
            equalTo("isUpdated", true)
            findAll()
        }
        if (updatedEntities.isNotEmpty()) {
            val eventMap = toMap(newCalendarEvents)
            // Edited events whose id the server no longer sends are removed together with their
            // occurrences.
            for (event in updatedEntities) if (eventMap[event.id] == null) {
                event.run {
                    occurrences?.deleteAllFromRealm()
                    deleteFromRealm()
                }
            }
        }
        return realm.where(Rsvp::class.java).findAll()
    }

    /**
     * The Realm instance opened here is closed in either the success callback or the error
     * callback, after the async transaction finishes.
     */
    fun updateOccurrence(updatedCalendarEventOccurrence: EventSchedule) {
        val realm = Realm.getDefaultInstance()
        realm.executeTransactionAsync(
            OccurrenceUpdater(updatedCalendarEventOccurrence),
            SyncCompleteCallback(realm),
            Realm.Transaction.OnError { realm.close() }
        )
    }

    fun observeUnsyncedCalendarEventsCount(): Flowable<Int> = getUnsyncedItemsCount<OccurrenceRecord>()

    fun fetchRemoteCategories(): Observable<List<CategoryRecord>> = ApiClientProvider.get().getCalendarCategories().toObservable()

    fun fetchRemoteEvents(): Observable<List<Rsvp>> = ApiClientProvider.get().getCalendarEvents().toObservable()

    /**
     * Passes syncRemote three steps: the query that selects records, the request for each record,
     * and the handler for each result.
     */
    fun updateRemoteCalendarEventOccurrence(): Observable<List<Result<Boolean>>> =
        syncRemote(
            {
                // Selects edited occurrences that came from the server, not ones created locally.
                with(it.where(OccurrenceRecord::class.java)) {
                    equalTo("isUpdated", true)
                    equalTo("isCreated", false)
                }
            },
            { calendarEventOccurrence ->
                val eventId = findEventByOccurrenceId(calendarEventOccurrence.localId)?.id
                // The event id is looked up by the occurrence's local id, and the attendance body
                // is built from the occurrence.
                ApiClientProvider.get().rsvpToEvent(eventId ?: "", EventAttendance(calendarEventOccurrence)).toObservable()
            },
            { calendarEventOccurrence, resource, _ ->
                if (resource.value == true) {
                    // The flag is cleared only when the server answers true, so occurrences that
                    // failed stay selected for the next sync.
                    calendarEventOccurrence.isUpdated = false
                }
            }
        )

    /**
     * Opens its own Realm instance, which use closes once the lookup returns.
     */
    private fun findEventByOccurrenceId(occurrenceLocalId: String): CalendarEvent? {
        val localInstance = Realm.getDefaultInstance()
        localInstance.use {
            return with(it.where(Rsvp::class.java)) {
                equalTo("occurrences.localId", occurrenceLocalId)
                findFirst()
            }?.let(::CalendarEvent)
        }
    }

    private fun findCategory(localId: String, realm: Realm): CalendarCategory? =
        with(realm.where(CategoryRecord::class.java)) {
            equalTo("localId", localId)
            findFirst()
        }?.let { CalendarCategory(it) }


    /**
     * findAllAsync first emits unloaded results. The filter drops those, and each later change
     * emits a freshly mapped list.
     */
    private fun observeCategories(realm: Realm): Flowable<List<CalendarCategory>> = realm
        .where(CategoryRecord::class.java)
        .findAllAsync()
        .asFlowable()
        .filter(CategoryLoadedFilter)
        .flatMap(CategoryListMapper)

    private fun getCalendarEvents(categoryIds: Array<String>, realm: Realm): Flowable<List<CalendarEvent>> {
        // Only categories not marked deleted are counted, and this count decides whether all
        // categories are selected.
        val activeCategories = realm.where(CategoryRecord::class.java).findAll().filterNot(CategoryRecord::isDeleted)
        return realm.where(Rsvp::class.java)
            .run {
                // Only sizes are compared, not contents. For example, with 3 active categories, 3
                // ids also include uncategorized events, 2 ids give just those categories, and 0
                // ids match nothing.
                when {
                    // When every category is selected, uncategorized events are included too.
                    // With no categories and an empty array, 0 == 0 picks this branch, so only
                    // events whose categoryLocalId is null are shown.
                    activeCategories.size == categoryIds.size -> {
                        `in`("categoryLocalId", categoryIds)
                        or()
                        isNull("categoryLocalId")
                    }
                    categoryIds.isNotEmpty() -> `in`("categoryLocalId", categoryIds)
                    else -> alwaysFalse()
                }
                // The branch conditions are added to this same query before it runs
                // asynchronously.
                findAllAsync()
            }
            .asFlowable()
            .filter(EventLoadedFilter)
            .flatMap(EventListMapper(realm))
    }

    private fun observeEventsWithOccurrences(categoryIds: Array<String>, realm: Realm): Flowable<List<CalendarEvent>> =
        getCalendarEvents(categoryIds, realm)
            .flatMap(EventListFlattener)

    private object CategoryLoadedFilter : Predicate<RealmResults<CategoryRecord>> {
        override fun test(t: RealmResults<CategoryRecord>) = t.isLoaded
    }

    private object CategoryListMapper : Function<RealmResults<CategoryRecord>, Flowable<List<CalendarCategory>>> {
        override fun apply(t: RealmResults<CategoryRecord>): Flowable<List<CalendarCategory>> = Flowable.fromIterable(t)
            .map(CategoryModelConverter)
            .toList()
            .toFlowable()

        private object CategoryModelConverter : Function<CategoryRecord, CalendarCategory> {
            override fun apply(t: CategoryRecord) = CalendarCategory(t)
        }
    }

    /**
     * Closes its Realm instance right after the lookup and returns the model it was given when
     * localId is null or nothing is found.
     */
    private class EventOccurrenceResolver(
        private val localId: String?,
        private val occurrenceId: String?
    ) : Function<CalendarEvent, CalendarEvent> {
        override fun apply(t: CalendarEvent): CalendarEvent {
            var event = t
            if (localId != null) {
                val realm = Realm.getDefaultInstance()
                val found = findEvent(localId, occurrenceId, realm)
                realm.close()
                if (found != null) {
                    event = found
                }
            }
            return event
        }
    }

    private object EventLoadedFilter : Predicate<RealmResults<Rsvp>> {
        override fun test(t: RealmResults<Rsvp>) = t.isLoaded
    }

    /**
     * Looks up each event's category on the same Realm instance the query was observed on.
     */
    private class EventListMapper(private val realm: Realm) :
        Function<RealmResults<Rsvp>, Flowable<List<CalendarEvent>>> {
        override fun apply(t: RealmResults<Rsvp>): Flowable<List<CalendarEvent>> =
            Flowable.fromIterable(t).map { record ->
                CalendarEvent(record).apply {
                    category = record.categoryLocalId?.let { findCategory(it, realm) }
                }
            }.toList().toFlowable()
    }

    /**
     * Expands each event into one copy per occurrence and gathers all the copies into a single
     * list.
     */
    private object EventListFlattener :
        Function<List<CalendarEvent>, Flowable<List<CalendarEvent>>> {
        override fun apply(events: List<CalendarEvent>): Flowable<List<CalendarEvent>> =
            Flowable
                .fromIterable(events)
                .flatMap(EventOccurrenceExpander)
                .toList()
                .toFlowable()

        private object EventOccurrenceExpander : Function<CalendarEvent, Flowable<CalendarEvent>> {
            override fun apply(event: CalendarEvent) =
                Flowable.fromIterable(event.occurrences).map(EventWithOccurrence(event))

            private class EventWithOccurrence(private val event: CalendarEvent) :
                Function<EventSchedule, CalendarEvent> {
                // Copies every event field but replaces occurrences with the single occurrence t.
                override fun apply(t: EventSchedule) = CalendarEvent(
                    event.localId,
                    event.id,
                    event.title,
                    event.isAllDay,
                    event.isRsvpRequired,
                    event.isRecurring,
                    event.description,
                    event.location,
                    listOf(t),
                    event.category
                )
            }
        }
    }

    /**
     * Writes the edited dates and rsvp onto the stored occurrence and sets isUpdated so the sync
     * query picks it up. If no record matches, nothing changes.
     */
    private class OccurrenceUpdater(private val occurrence: EventSchedule) : Realm.Transaction {
        override fun execute(realm: Realm) {
            with(realm.where(OccurrenceRecord::class.java)) {
                equalTo("localId", occurrence.localId)
                findFirst()
            }?.run {
                isUpdated = true
                startDate = occurrence.startDate
                endDate = occurrence.endDate
                rsvp = occurrence.rsvp?.value
            }
        }
    }

    /**
     * Queues the sync work under the unique name "synchronization" once the edit is committed,
     * then closes the Realm instance that updateOccurrence opened.
     */
    private class SyncCompleteCallback(private val realm: Realm) : Realm.Transaction.OnSuccess {
        override fun onSuccess() {
            val work = UpdateCalendarEventOccurrenceWorker.createWorkRequest()
            getWorkManager().enqueueUniqueWorkWithProperPolicy("synchronization", work)
            realm.close()
        }
    }
}

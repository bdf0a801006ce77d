/*
 * Mirrors remote event logs into Realm and sends locally marked authorizations back.
 * fetchRemoteEvents downloads events, and saveEvents merges them inside the caller's write
 * transaction. observeEvents streams the cached rows as EventLog values, newest open date first.
 * storeEvents sets isUpdated on chosen events and enqueues AuthorizeEventLogWorker, which calls
 * authorizeRemoteEvents to clear that flag for each event whose response reports success.
 */
package com.welravia.mainapp.eventlog.model

import com.welravia.mainapp.core.model.BaseRepository
import com.welravia.mainapp.core.model.Result
import com.welravia.mainapp.core.utils.enqueueUniqueWorkWithProperPolicy
import com.welravia.mainapp.core.utils.getWorkManager
import com.welravia.mainapp.network.BLClient
import com.welravia.mainapp.network.ODataQueryOptions
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository
import io.reactivex.Flowable
import io.reactivex.Single
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmResults
import io.realm.Sort
import java.util.Date

object EventLogRepository : BaseRepository() {

    /**
     * Filtering on isLoaded skips the empty result Realm emits before the async query finishes.
     * Every later change to the results re-maps the whole set to EventLog objects.
     */
    private fun queryEventsInRealm(realm: Realm): Flowable<List<EventLog>> {
        with(realm.where(BLEventLog::class.java)) {
            sort("openDateOld", Sort.DESCENDING)
            return findAllAsync().asFlowable()
                .filter { it.isLoaded }
                .flatMap {
                    Flowable.fromIterable(it)
                        .map { eventLog -> EventLog(eventLog) }
                        .toList()
                        .toFlowable()
                }
        }
    }

    /**
     * An event whose userName is null becomes a failed Single instead of a request. isUpdated
     * stays true when the response is missing or unsuccessful, so the same query picks the event
     * up again on the next run.
     */
    fun authorizeRemoteEvents(): Single<List<Result<EventAuthorization>>> =
        executeRemoteRequests(queryFactory={
            realm->realm.where(BLEventLog::class.java).equalTo("isUpdated", true)
        },
            requesterBlock={
                it.userName?.let { remoteId -> BLClient.apiService.authorizeEvent(remoteId) }
                    ?: Single.error<EventAuthorization>(
                        IllegalArgumentException(
                            "Remote id is missing"
                        )
                    )
            },
            successTranscriber={entity, resource, _ ->
                if (resource.value?.isSuccessful ?: false) {
                    entity.isUpdated = false
                }
            })




    /**
     * Must run inside a write transaction on realm, since it deletes and inserts rows. Only rows
     * with isCreated false are matched, by userName. For example, stored A (logged in) and B with
     * input A and C keeps the stored A and drops the input A, inserts C, and deletes B.
     */
    fun saveEvents(newEventLogs: List<BLEventLog>, realm: Realm): RealmResults<BLEventLog> {
        //Let's destroy old entities
        val results = realm.where(BLEventLog::class.java).equalTo("isCreated", false).findAll()
        val entitiesMap = mapEntities(results)

        //Lets remove existing entities
        newEventLogs.forEach { eventLogInput ->
            val eventLog = entitiesMap.remove(eventLogInput.userName)
            if (eventLog?.isLoggedIn != true) {
                eventLog?.let {
                    // Keeps the stored sessionToken instead of the input's value. storeEvents
                    // compares that token with localId.
                    eventLogInput.sessionToken = it.sessionToken
                }

                // The old children are deleted by hand before the replacement is inserted, so they
                // do not stay behind unlinked.
                eventLog?.run {
                    type?.deleteFromRealm()
                    location?.deleteFromRealm()
                    authorizations?.deleteAllFromRealm()
                }

                realm.insertOrUpdate(eventLogInput)
            }

        }

        //Now we can kill old objects
        entitiesMap.values.forEach { entity ->
            entity?.run {
                // Rows left in the map had no counterpart in the download. Their children are
                // deleted first, then the row itself.
                type?.deleteFromRealm()
                location?.deleteFromRealm()
                authorizations?.deleteAllFromRealm()
            }
            entity.deleteFromRealm()
        }

        // Rows still flagged isUpdated whose userName is absent from the download are removed as
        // well.
        val unsyncedEntities = realm.where(BLEventLog::class.java)
            .equalTo("isCreated", false)
            .equalTo("isUpdated", true)
            .findAll()
        if (!unsyncedEntities.isEmpty()) {
            val newEntitiesMap = mapEntities(newEventLogs)

            unsyncedEntities.forEach {
                val inputEntity = newEntitiesMap[it.userName]

                if (inputEntity == null) {
                    it?.run {
                        type?.deleteFromRealm()
                        location?.deleteFromRealm()
                        authorizations?.deleteAllFromRealm()
                    }
                    it.deleteFromRealm()
                }

            }
        }

        // Returns every row, including isCreated rows, which the steps above never touch.
        return realm.where(BLEventLog::class.java).findAll()
    }

    fun observeEvents(): Flowable<List<EventLog>> {
        return queryFlowable(queryFactory = {
            queryEventsInRealm(it)
        })
    }

    /**
     * Requests only open events whose type is shown on the tenant home page. Type, location and
     * authorizations are expanded so saveEvents receives them whole.
     */
    fun fetchRemoteEvents(): Single<List<BLEventLog>> =
        BLClient.apiService.getEvents(ODataQueryOptions().apply {
            expand = "Type,Location,Authorizations"
            filter = "IsOpen eq true and Type/IsShownOnTenantHomePage eq true"
        }.queryParameters)
            .compose(responseTransformer(BLEventLog::class))


    /**
     * Owns its Realm instance and closes it in both callbacks, since the transaction runs on a
     * background thread and finishes later.
     */
    fun storeEvents(events: List<EventLog>) {
        val realm = Realm.getDefaultInstance()
        realm.executeTransactionAsync(
            Realm.Transaction { r ->
                r.where(BLEventLog::class.java)
                    .`in`("localId", events.map { it.sessionToken }.toTypedArray())
                    .findAll()
                    .forEach { event ->
                        event.isUpdated = true

                        // An event without authorizations gets a new one with the current time and
                        // the occupant name, or an empty name if no occupant is set. Otherwise
                        // only the first authorization is overwritten.
                        if (event.authorizations.isNullOrEmpty()) {
                            event.authorizations = RealmList(r.copyToRealm(BLEventAuthorization(
                                date = Date(),
                                occupant = UnitLookupRepository.currentOccupant?.name ?: "",
                                isUpdated = true
                            )))
                        } else {
                            event.authorizations?.firstOrNull()?.run {
                                date = Date()
                                occupant = UnitLookupRepository.currentOccupant?.name ?: ""
                                isUpdated = true
                            }
                        }
                    }
            },
            Realm.Transaction.OnSuccess {
                // The work is enqueued only after the commit succeeds, so the worker sees the
                // flags set above.
                val authRequest = AuthorizeEventLogWorker.createWorkRequest()
                getWorkManager().enqueueUniqueWorkWithProperPolicy(
                    "synchronization",
                    authRequest
                )
                realm.close()
            },
            Realm.Transaction.OnError {
                realm.close()
            }
        )
    }
}

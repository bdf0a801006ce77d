package com.welravia.mainapp.core.model

import com.welravia.mainapp.core.utils.group
import com.welravia.mainapp.network.ODataList
import com.welravia.mainapp.network.retrofit.BLApiService
import io.reactivex.SingleTransformer
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmObject
import io.realm.RealmQuery
import io.realm.RealmResults
import kotlin.reflect.KClass

/**
 * What the repositories share: observing the default Realm, merging server lists into it, and sending the rows
 * with local changes to the server.
 */
abstract class BaseRepository {

    /** Runs the query on a Realm instance that stays open while the stream is subscribed. */
    fun <T> observeRealm(query: (Realm) -> Flowable<T>): Flowable<T> =
        Flowable.using({ Realm.getDefaultInstance() }, { query(it) }, { it.close() })

    fun <T> observeWithRealm(query: (Realm) -> Flowable<T>): Flowable<T> = observeRealm(query)

    fun <T> queryFlowable(queryFactory: (Realm) -> Flowable<T>): Flowable<T> = observeRealm(queryFactory)

    /** The number of rows of T with changes not yet sent, again after each change. */
    inline fun <reified T : RealmModel> getUnsyncedItemsCount(): Flowable<Int> = observeRealm { realm ->
        realm.where(T::class.java).group(UnsyncedItemsFilter).findAll().asFlowable()
            .filter(RealmLoadedFilter)
            .map(RealmCountMapper)
    }

    /**
     * Replaces the stored rows of T with the server's: a stored row with the same user name is handed to merge
     * with the new one and then replaced; stored rows the server no longer returns are handed to onDelete and
     * deleted. Runs inside the caller's transaction.
     */
    inline fun <reified T : RealmModel> sync(
        entities: List<T>,
        realm: Realm,
        noinline merge: ((T?, T?) -> Unit)? = null,
        noinline onDelete: ((T?) -> Unit)? = null
    ): RealmResults<T> {
        val stored = realm.where(T::class.java).findAll().associateByTo(LinkedHashMap()) { (it as? SessionStore)?.userName }
        for (entity in entities) {
            val old = stored.remove((entity as? SessionStore)?.userName)
            merge?.invoke(entity, old)
            old?.let { RealmObject.deleteFromRealm(it) }
            realm.copyToRealmOrUpdate(entity)
        }
        stored.values.forEach {
            onDelete?.invoke(it)
            RealmObject.deleteFromRealm(it)
        }
        return realm.where(T::class.java).findAll()
    }

    /**
     * Sends each row the query selects with request, one after another, and hands each row with its result
     * (a failure included) to onResult inside a write transaction. Emits every result.
     */
    fun <T : RealmModel, R> executeRemoteRequests(
        queryFactory: (Realm) -> RealmQuery<T>,
        requesterBlock: (T) -> Single<R>,
        successTranscriber: (T, Result<R>, Realm) -> Unit
    ): Single<List<Result<R>>> = Single.using({ Realm.getDefaultInstance() }, { realm ->
        Flowable.fromIterable(queryFactory(realm).findAll().toList())
            .concatMapSingle { item ->
                requesterBlock(item)
                    .map<Result<R>> { Result.Success(it) }
                    .onErrorReturn { Result.Failure(it) }
                    .doOnSuccess { result -> realm.executeTransaction { successTranscriber(item, result, it) } }
            }
            .toList()
    }, { it.close() })

    fun <T : RealmModel, R> pushRemoteUpdates(
        query: (Realm) -> RealmQuery<T>,
        request: (T) -> Single<R>,
        onResult: (T, Result<R>, Realm) -> Unit
    ): Single<List<Result<R>>> = executeRemoteRequests(query, request, onResult)

    fun <T : RealmModel, R> syncWithRemote(
        filter: (Realm) -> RealmQuery<T>,
        sync: (T) -> Single<R>,
        onValueReceived: (T, Result<R>, Realm) -> Unit
    ): Single<List<Result<R>>> = executeRemoteRequests(filter, sync, onValueReceived)

    fun <T : RealmModel, R> syncRemote(
        filter: (Realm) -> RealmQuery<T>,
        sync: (T) -> Observable<R>,
        onValue: (T, Result<R>, Realm) -> Unit
    ): Observable<List<Result<R>>> =
        executeRemoteRequests(filter, { sync(it).singleOrError() }, onValue).toObservable()

    /** By server id. */
    fun <T : Identifiable> toMap(list: List<T>): MutableMap<String?, T> = list.associateByTo(LinkedHashMap()) { it.id }

    fun <T : Identifiable> toIdMap(list: List<T>): Map<String?, T> = toMap(list)

    /** By user name (the server id of a SessionStore). */
    fun <T : SessionStore> mapByUserName(list: List<T>): MutableMap<String?, T> = list.associateByTo(LinkedHashMap()) { it.userName }

    fun <T : SessionStore> mapEntities(list: List<T>): MutableMap<String?, T> = mapByUserName(list)

    fun <T : SessionStore> List<T>.toMapByUserName(): MutableMap<String?, T> = mapByUserName(this)

    /** By local id (a SessionStore's session token). */
    fun <T : SessionStore> List<T>.toMapByLocalId(): MutableMap<String?, T> = associateByTo(LinkedHashMap()) { it.sessionToken }

    /** Reads an OData page's "value" array as a list of T. */
    fun <T : Any> responseTransformer(type: KClass<T>): SingleTransformer<ODataList, List<T>> = SingleTransformer { page ->
        page.map { odata -> odata.list?.map { BLApiService.gson.fromJson(it, type.java) } ?: emptyList() }
    }
}

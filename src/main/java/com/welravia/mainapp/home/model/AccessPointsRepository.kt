/*
 * Keeps access points in Realm and exposes them as Rx streams of plain AccessPoint values. The
 * server list comes from BLClient through fetchAccessPoints, and saveAccessPoints then merges it
 * into the stored records. observeAccessPoints re-emits the whole list on each database change.
 * getAccessPoint reads one record and then closes its Realm.
 */
package com.welravia.mainapp.home.model

import com.welravia.mainapp.core.model.BaseRepository
import com.welravia.mainapp.network.BLClient
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.realm.Realm
import io.realm.RealmResults

object AccessPointsRepository : BaseRepository() {
    val instance: AccessPointsRepository
        get() = this

    fun observeAccessPoints(): Flowable<List<AccessPoint>> =
            observeWithRealm { queryAccessPoints(it) }

    fun getAccessPoint(accessPointId: String): Single<AccessPoint> =
            Single.create(AccessPointLoader(accessPointId))

    /**
     * The caller must already be inside a write transaction on realm, because this method writes
     * and deletes records.
     */
    fun saveAccessPoints(
            newAccessPoints: List<RealmAccessPoint>,
            realm: Realm
    ): RealmResults<RealmAccessPoint> {
        // Only records with isCreated false take part in the merge, and the map below is looked up
        // by userName.
        val currentAccessPoints = realm.where(RealmAccessPoint::class.java)
                .equalTo("isCreated", false)
                .findAll()
        val defunctAccessPoints = mapByUserName(currentAccessPoints)

        // For example, with stored A and B and new B and C, B is rewritten, C is inserted and A is
        // deleted.
        newAccessPoints.forEach { newAccessPoint ->
            defunctAccessPoints.remove(newAccessPoint.userName)?.also { defunctAccessPoint ->
                if (!defunctAccessPoint.isLoggedIn) {
                    // Since sessionToken is the localId, the incoming record takes over the stored
                    // record's localId before it is written.
                    newAccessPoint.sessionToken = defunctAccessPoint.sessionToken
                    realm.copyToRealmOrUpdate(newAccessPoint)
                }
            } ?: run {
                /* This access point is new */
                realm.copyToRealmOrUpdate(newAccessPoint)
            }
        }
        // Entries that are still in the map matched no incoming userName, so they are deleted.
        defunctAccessPoints.values.forEach { it.deleteFromRealm() }

        // This is a second pass. It deletes updated, uncreated records whose userName is absent
        // from the new list.
        val updatedAccessPoints = realm.where(RealmAccessPoint::class.java)
                .equalTo("isCreated", false)
                .equalTo("isUpdated", true)
                .findAll()
        if (updatedAccessPoints.isNotEmpty()) {
            val newAccessPointMap = mapByUserName(newAccessPoints)
            updatedAccessPoints.forEach { updatedAccessPoint ->
                newAccessPointMap[updatedAccessPoint.userName] ?: updatedAccessPoint.deleteFromRealm()
            }
        }

        // Returns every stored record, created ones included, not just the merged set.
        return realm.where(RealmAccessPoint::class.java).findAll()
    }

    fun fetchAccessPoints(): Single<List<RealmAccessPoint>> =
            BLClient.getClient().getAccessPoints()


    fun deleteAccessPoint(accessPointId: String): Single<Unit> =
            BLClient.getClient().openAccessPoint(accessPointId)

    private object ResultsMapper : Function<
            RealmResults<RealmAccessPoint>,
            Flowable<List<AccessPoint>>> {

        override fun apply(
                accessPoints: RealmResults<RealmAccessPoint>
        ): Flowable<List<AccessPoint>> {

            // Turns each Realm emission into one list, so subscribers see whole snapshots rather
            // than single items.
            return Flowable.fromIterable(accessPoints)
                    .map(AccessPointMapper)
                    .toList()
                    .toFlowable()
        }

        private object AccessPointMapper : Function<RealmAccessPoint, AccessPoint> {
            override fun apply(accessPoint: RealmAccessPoint): AccessPoint =
                    AccessPoint(accessPoint)
        }
    }

    /**
     * findAllAsync first emits results that are not loaded yet. This filter drops them so an empty
     * list is not mistaken for real data.
     */
    private object IsLoadedPredicate : Predicate<RealmResults<RealmAccessPoint>> {
        override fun test(accessPoints: RealmResults<RealmAccessPoint>) =
                accessPoints.isLoaded
    }

    private fun queryAccessPoint(localId: String, realm: Realm): AccessPoint {
        val accessPoint = realm.where(RealmAccessPoint::class.java)
                .equalTo("localId", localId)
                .findFirst()
        // When no record matches, the result is an AccessPoint whose localId is "invalid_id", not
        // an error.
        return accessPoint?.let(::AccessPoint)
                ?: AccessPoint("invalid_id")
    }

    private fun queryAccessPoints(realm: Realm): Flowable<List<AccessPoint>> =
            realm.where(RealmAccessPoint::class.java)
                    .findAllAsync()
                    .asFlowable()
                    .filter(IsLoadedPredicate)
                    .flatMap(ResultsMapper)

    private class AccessPointLoader(
            private val accessPointId: String
    ) : SingleOnSubscribe<AccessPoint> {

        // The query runs synchronously on the subscribing thread. The returned AccessPoint holds
        // copied strings, so it stays usable after the Realm is closed.
        override fun subscribe(emitter: SingleEmitter<AccessPoint>) {
            val realm = Realm.getDefaultInstance()
            emitter.onSuccess(queryAccessPoint(accessPointId, realm))
            realm.close()
        }
    }
}

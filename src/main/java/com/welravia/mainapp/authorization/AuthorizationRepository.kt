package com.welravia.mainapp.authorization

import com.welravia.mainapp.buildings.model.BuildingOld
import com.welravia.mainapp.buildings.model.UserAuthorization
import com.welravia.mainapp.core.model.ModelManager
import com.welravia.mainapp.network.BLClient
import io.reactivex.Single
import io.realm.Realm

/**
 * Asks the old API which buildings the account may enter, and keeps the answer in Realm in place of the last one;
 * a building stored before keeps its local id, and the current building stays current when it is still there. The
 * occupant is the current building's, or the only building's.
 */
object AuthorizationRepository {

    fun authorize(username: String, password: String): Single<UserAuthorization> =
        BLClient.oldApiService.login(username, password).map { authorization ->
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    val current = it.where(BuildingOld::class.java).equalTo("isCurrent", true).findFirst()?.remoteId
                    authorization.authorizedBuildings?.forEach { building ->
                        building.isCurrent = current != null && building.remoteId == current
                        it.where(BuildingOld::class.java).equalTo("remoteId", building.remoteId).findFirst()?.let { stored -> building.localId = stored.localId }
                    }
                    authorization.occupant?.buildingId = (authorization.authorizedBuildings?.firstOrNull { building -> building.isCurrent }
                        ?: authorization.authorizedBuildings?.singleOrNull())?.localId
                    it.delete(UserAuthorization::class.java)
                    it.delete(BuildingOld::class.java)
                    it.copyToRealm(authorization)
                }
            }
            ModelManager.accountAuthorized.store(true)
            authorization
        }
}

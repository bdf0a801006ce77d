package com.welravia.mainapp.buildings.model

import com.welravia.mainapp.core.model.ContactPerson
import com.welravia.mainapp.core.utils.group
import com.welravia.mainapp.network.BLClient
import com.welravia.mainapp.unitlookup.model.Occupant2
import io.reactivex.Flowable
import io.reactivex.Single
import io.realm.Case
import io.realm.Realm

/**
 * The buildings of the signed-in account, kept in Realm as BuildingOld rows, and which of them is current (the
 * one the app shows and the old API's "{building_id}" names).
 */
object BuildingRepository {

    val instance: BuildingRepository
        get() = this

    private fun <T> withRealm(block: (Realm) -> T): T = Realm.getDefaultInstance().use(block)

    /** The current building's record. */
    fun getAuthorizedBuilding(): BuildingOld? = withRealm { realm ->
        realm.where(BuildingOld::class.java).equalTo("isCurrent", true).findFirst()?.let { realm.copyFromRealm(it) }
    }

    val currentBuilding: Building?
        @JvmName("currentBuildingValue") get() = getAuthorizedBuilding()?.let(::Building)

    fun currentBuilding(): Building? = currentBuilding

    fun getCurrentBuilding(): Building? = currentBuilding

    fun getBuilding(): Building? = currentBuilding

    val selectedBuilding: Building?
        @JvmName("selectedBuildingValue") get() = currentBuilding

    fun selectedBuilding(): Building? = currentBuilding

    /** Makes the building with this local id current; null leaves none current. */
    fun setCurrentBuilding(building: Building?) = withRealm { realm ->
        realm.executeTransaction {
            it.where(BuildingOld::class.java).findAll().forEach { row -> row.isCurrent = row.localId == building?.localId }
        }
    }

    /** The stored result of the last login: null before any. */
    fun getBuildingSummary(): UserAuthorization? = withRealm { realm ->
        realm.where(UserAuthorization::class.java).findFirst()?.let { realm.copyFromRealm(it) }
    }

    /** The authorized buildings whose name or address contains the text, again after each change. */
    fun searchBuildings(name: String, address: String): Flowable<List<BuildingOld>> =
        Flowable.using({ Realm.getDefaultInstance() }, { realm ->
            realm.where(BuildingOld::class.java)
                .beginGroup()
                .contains("name", name, Case.INSENSITIVE).or().contains("address", address, Case.INSENSITIVE)
                .endGroup()
                .sort("name")
                .findAll()
                .asFlowable()
                .map { it.toList() }
        }, { it.close() })

    /** How many of the occupant's changes wait to be sent. */
    fun observeUnsyncedItemCount(): Flowable<Int> =
        Flowable.using({ Realm.getDefaultInstance() }, { realm ->
            realm.where(Occupant2::class.java).equalTo("modified", true).findAll().asFlowable().map { it.size }
        }, { it.close() })

    /** The current building's contacts, from the old API. */
    fun syncBuildingContacts(): Single<List<ContactPerson>> = BLClient.oldApiService.getContacts()

    /** Replaces the stored contacts; runs inside the caller's transaction. */
    fun saveContacts(contacts: List<ContactPerson>?, realm: Realm) {
        realm.delete(ContactPerson::class.java)
        contacts?.let { realm.copyToRealmOrUpdate(it) }
    }
}

/*
 * Keeps front-desk instructions and their types in Realm and moves them between the UI, the local
 * database and the server. Read paths turn Realm rows into FrontDeskInstruction2 and
 * FrontDeskInstructionType models, either as live Flowables or as one-shot Singles on the io
 * scheduler. Merge functions fold server lists into Realm and leave rows flagged isCreated alone.
 * Local saves run in async transactions, set the isCreated/isUpdated flags that the two
 * syncWithRemote pipelines filter on, and then enqueue the unique "synchronization" work that runs
 * those uploads.
 */
package com.welravia.mainapp.instructions.model

import com.welravia.mainapp.calendar.utils.CalendarUtils
import com.welravia.mainapp.core.model.BLWaiverType
import com.welravia.mainapp.core.model.BaseRepository
import com.welravia.mainapp.core.model.PhotoItem
import com.welravia.mainapp.core.utils.convertImageToByteArray
import com.welravia.mainapp.core.utils.enqueueUniqueWorkWithProperPolicy
import com.welravia.mainapp.core.utils.getFirebaseAnalytics
import com.welravia.mainapp.core.utils.getDayOfDate
import com.welravia.mainapp.core.utils.logBlEvent
import com.welravia.mainapp.core.utils.getWorkManager
import com.welravia.mainapp.network.api.ApiClientProvider
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import java.util.Date
import java.util.UUID

object FrontDeskRepository : BaseRepository() {

    /**
     * Returns the object itself, so callers using instance and callers using FrontDeskRepository
     * reach the same singleton.
     */
    val instance: FrontDeskRepository
        get() = this

    //region Utility functions
    private fun findInstruction(localId: String, realm: Realm): FrontDeskInstruction2 =
        realm.where(FrontDeskInstruction::class.java).run {
            // Inside run the receiver is the query, so these calls build and then run it against
            // the passed realm.
            equalTo("localId", localId)
            // A missing row gives a placeholder with localId "invalid_id" rather than null. The
            // type is resolved with the same realm, and stays null when typeLocalId is null.
            findFirst()?.let { FrontDeskInstruction2(it).apply {
                type = it.typeLocalId?.let { findInstructionType(it, realm) }
            } } ?: FrontDeskInstruction2(localId = "invalid_id")
        }

    /**
     * Emits a new name-sorted list on every change to the type table. The isLoaded filter drops
     * the first, still-empty async result.
     */
    private fun queryInstructionTypes(realm: Realm) =
        realm.where(FrontDeskInstructionTypeRealm::class.java)
            .sort("name")
            .findAllAsync()
            .asFlowable()
            .filter { it.isLoaded }
            .flatMap { Flowable.fromIterable(it).map { FrontDeskInstructionType(it) }.toList().toFlowable() }

    private fun findInstructionType(localId: String, realm: Realm): FrontDeskInstructionType =
        realm.where(FrontDeskInstructionTypeRealm::class.java).run {
            equalTo("localId", localId)
            // Like findInstruction, a missing type gives an "invalid_id" placeholder instead of
            // null.
            findFirst()?.let { FrontDeskInstructionType(it) } ?: FrontDeskInstructionType("invalid_id")
        }

    private fun queryInstructions(realm: Realm) =
        realm.where(FrontDeskInstruction::class.java).run {
            // skip instructions that have already expired
            isNotNull("expirationDate")
            // not() negates only the next condition. Together with isNotNull, a row is kept only
            // when expirationDate is set and is later than today's value, so rows with a null
            // expirationDate are dropped too.
            not()
            // Today is taken as Date().getDayOfDate in CalendarUtils.buildingOrDefaulTimeZone. A
            // row whose expirationDate equals that value counts as expired.
            lessThanOrEqualTo("expirationDate", Date().getDayOfDate(CalendarUtils.buildingOrDefaulTimeZone))
            // Newest startDate comes first.
            sort("startDate", Sort.DESCENDING)
            findAllAsync().asFlowable()
                    .filter { it.isLoaded }
                    .flatMap { list -> Flowable.fromIterable(list).map {
                        FrontDeskInstruction2(it).apply {
                            // Each row's type is looked up synchronously on the same realm while
                            // the list is mapped.
                            type = it.typeLocalId?.let { findInstructionType(it, realm) }
                        }
                    }.toList().toFlowable() }
        }

    //endregion

    //region Subscribe to database
    fun observeFrontDeskInstructionTypes() = observeRealm { queryInstructionTypes(it) }

    /**
     * Opens a default Realm on an io thread, emits the looked-up type (or its placeholder) for a
     * non-null id, then closes that Realm.
     */
    fun getInstructionType(id: String?) =
        Single.create<FrontDeskInstructionType> { emitter ->
            id?.let { typeId ->
                Realm.getDefaultInstance().run {
                    emitter.onSuccess(findInstructionType(typeId, this))
                    close()
                }
            }
        }.subscribeOn(Schedulers.io())

    /**
     * The query builder is handed to observeRealm from BaseRepository.
     */
    fun observeFrontDeskInstructions() = observeRealm { queryInstructions(it) }

    /**
     * Same pattern as getInstructionType. An unknown id succeeds with the "invalid_id"
     * placeholder.
     */
    fun getInstructionById(id: String?) =
        Single.create<FrontDeskInstruction2> { emitter ->
            id?.let { instructionId ->
                Realm.getDefaultInstance().run {
                    emitter.onSuccess(findInstruction(instructionId, this))
                    close()
                }
            }
        }.subscribeOn(Schedulers.io())
    //endregion

    //region Merge functions
    fun mergeInstructionTypes(newInstructionTypes: List<FrontDeskInstructionTypeRealm>,
                              realm: Realm): RealmResults<FrontDeskInstructionTypeRealm> {
        // Only rows with isCreated false come from the server; rows created locally and not yet
        // uploaded are never touched here.
        val savedEntities = realm.where(FrontDeskInstructionTypeRealm::class.java)
                .equalTo("isCreated", false)
                .findAll()
        // The map is looked up by remoteId below.
        val savedEntitiesMapById = savedEntities.toMapByUserName()
        newInstructionTypes.forEach {
            // Removing each match leaves in the map only saved rows that the server no longer
            // sends. Example: saved A, B, C and incoming A, D write A and D, then delete B and C.
            val savedEntity = savedEntitiesMapById.remove(it.remoteId)
            // A saved row whose isLoggedIn is true keeps its local values and is not overwritten.
            if (savedEntity == null || !savedEntity.isLoggedIn) {
                // Gives the incoming object the saved row's id before insertOrUpdate, so that row
                // is written over.
                savedEntity?.let { saved -> it.id = saved.id }
                realm.insertOrUpdate(it)
            }
        }
        // Deletes rows missing from the server list, including any with isLoggedIn true.
        savedEntitiesMapById.values.forEach { it.deleteFromRealm() }
        // A second pass deletes every non-created row flagged isUpdated whose remoteId is absent
        // from the incoming list.
        val updatedEntities = realm.where(FrontDeskInstructionTypeRealm::class.java)
                .equalTo("isCreated", false)
                .equalTo("isUpdated", true)
                .findAll()
        if (updatedEntities.isNotEmpty()) {
            val map = newInstructionTypes.toMapByUserName()
            updatedEntities.forEach {
                if (map[it.remoteId] == null) {
                    it.deleteFromRealm()
                }
            }
        }

        // The result also holds rows with isCreated true.
        return realm.where(FrontDeskInstructionTypeRealm::class.java).findAll()
    }

    fun mergeInstructions(syncedInstructionTypes: List<FrontDeskInstructionTypeRealm>,
                          newInstructions: List<FrontDeskInstruction>,
                          realm: Realm): RealmResults<FrontDeskInstruction> {
        // The synced types are looked up by each instruction's typeRemoteId.
        val instructionTypeMapById = syncedInstructionTypes.toMapByUserName()
        val savedEntities = realm.where(FrontDeskInstruction::class.java)
                .equalTo("isCreated", false)
                .findAll()
        val savedEntitiesMapById = savedEntities.toMapByUserName()
        newInstructions.forEach {
            val savedEntity = savedEntitiesMapById.remove(it.remoteId)
            if (savedEntity == null || !savedEntity.isLoggedIn) {
                savedEntity?.let { saved -> it.id = saved.id }
                (savedEntity as? FrontDeskInstruction)?.apply {
                    photoLink?.deleteFromRealm()
                    signatureLink?.deleteFromRealm()
                }
                // Sets typeLocalId to the matching type's local id. waiverName is null when there
                // is no matching type or its waiverType is null.
                val type = instructionTypeMapById[it.typeRemoteId]
                it.typeLocalId = type?.id
                it.waiverName = instructionTypeMapById[it.typeRemoteId]?.let { it.waiverType?.let { BLWaiverType.getNameForValue(it) } }
                realm.insertOrUpdate(it)
            }
        }
        savedEntitiesMapById.values.forEach {
            // A cast that throws ClassCastException if a leftover is not a FrontDeskInstruction.
            // It lets the linked photo and signature rows be deleted with the instruction.
            it as FrontDeskInstruction
            it.photoLink?.deleteFromRealm()
            it.signatureLink?.deleteFromRealm()
            it.deleteFromRealm()
        }
        val updatedEntities = realm.where(FrontDeskInstruction::class.java)
                .equalTo("isCreated", false)
                .equalTo("isUpdated", true)
                .findAll()
        if (updatedEntities.isNotEmpty()) {
            val map = newInstructions.toMapByUserName()
            updatedEntities.forEach {
                if (map[it.remoteId] == null) {
                    // The same cleanup as above for updated rows missing from the server list.
                    it as FrontDeskInstruction
                    it.photoLink?.deleteFromRealm()
                    it.signatureLink?.deleteFromRealm()
                    it.deleteFromRealm()
                }
            }
        }

        // Returns every instruction row, locally created ones included.
        return realm.where(FrontDeskInstruction::class.java).findAll()
    }
    //endregion

    //region Sync instructions with Realm
    fun observeUnsyncedInstructionsCount() = getUnsyncedItemsCount<FrontDeskInstruction>()

    /**
     * Uploads rows with isCreated true.
     */
    fun createRemoteFrontDeskInstruction() = syncWithRemote(
        filter = {
            it.where(FrontDeskInstruction::class.java).apply { equalTo("isCreated", true) } },
        sync = { instruction ->
            instruction.photoLink?.apply {
                // A local image file is read into bytes and imageUrl is cleared, so the request
                // carries the bytes. The same is done for the signature below.
                instruction.photoLink?.imageUrl?.let {
                    image = convertImageToByteArray(it)
                    imageUrl = null
                }
            }
            instruction.signatureLink?.apply {
                instruction.signatureLink?.imageUrl?.let {
                    image = convertImageToByteArray(it)
                    imageUrl = null
                }
            }
            val text = instruction.text
            if (text.isNullOrEmpty()) {
                // With empty text the plain create call is used; otherwise the text goes to
                // createFrontDeskInstructionWithId as its first argument.
                ApiClientProvider.getApiService().createFrontDeskInstruction(instruction)
            } else {
                ApiClientProvider.getApiService().createFrontDeskInstructionWithId(text, instruction)
            }
        },
        onValueReceived = { frontDeskInstruction, resource, _ -> resource.value?.let {
            // Clearing both flags takes the row out of both upload filters and stores the server's
            // remoteId. When the response has no value, the flags stay set and the row still
            // matches the filter.
            frontDeskInstruction.isCreated = false
            frontDeskInstruction.isUpdated = false
            frontDeskInstruction.remoteId = it.remoteId
        } }
    )

    fun updateRemoteFrontDeskInstruction() = syncWithRemote(
        filter = {
            it.where(FrontDeskInstruction::class.java).apply {
                // Needs isCreated false, so a row that was never uploaded goes through the create
                // path, which sends its latest fields.
                equalTo("isUpdated", true)
                equalTo("isCreated", false)
            } },
        sync = { instruction ->
            if (instruction.photoLink?.isStored == true) {
                instruction.photoLink?.imageUrl?.let {
                    instruction.photoLink?.image = convertImageToByteArray(it)
                    instruction.photoLink?.imageUrl = null
                }
            }
            if (instruction.signatureLink?.isStored == true) {
                instruction.signatureLink?.imageUrl?.let {
                    instruction.signatureLink?.image = convertImageToByteArray(it)
                    instruction.signatureLink?.imageUrl = null
                }
            }

            val text = instruction.text
            if (text.isNullOrEmpty()) {
                ApiClientProvider.getApiService().replaceFrontDeskInstruction(instruction)
            } else {
                ApiClientProvider.getApiService().updateFrontDeskInstruction(text, instruction)
            }
        },
        onValueReceived = { frontDeskInstruction, resource, _ -> resource.value?.let {
            // Only isUpdated is cleared; the server's remoteId replaces the stored one.
            frontDeskInstruction.remoteId = it.remoteId
            frontDeskInstruction.isUpdated = false
        } }
    )
    //endregion

    //region Save Instruction to Realm
    fun createInstruction(newInstruction: FrontDeskInstruction2, onInstructionCreated: () -> Unit) {
        getFirebaseAnalytics().logBlEvent("Instruction_Added")
        val realm = Realm.getDefaultInstance()
        // The async transaction reports back on the calling thread, which Realm requires to have a
        // Looper. The instance opened above is closed in the success or error callback.
        realm.executeTransactionAsync(Realm.Transaction {
            val entity = FrontDeskInstruction(newInstruction).apply {
                // The row keeps the instruction's own localId, the id the caller reports as saved.
                newInstruction.type?.let { instructionType ->
                    val type = it.where(FrontDeskInstructionTypeRealm::class.java).run {
                        // The type is resolved by local id inside the transaction's realm. If it
                        // is not found, typeRemoteId and waiverName keep the values the
                        // constructor gave them.
                        equalTo("localId", instructionType.id)
                        findFirst()
                    }
                    type?.let {
                        typeRemoteId = it.remoteId
                        waiverName = it.waiverType?.let { BLWaiverType.getNameForValue(it) }
                    }
                }
                newInstruction.photo?.let {
                    // The photo and signature are wrapped in PhotoItem rows that insertOrUpdate
                    // stores together with the instruction.
                    photoLink = PhotoItem(it)
                }
                newInstruction.signature?.let {
                    signatureLink = PhotoItem(it)
                }

            }
            it.insertOrUpdate(entity)
        }, Realm.Transaction.OnSuccess {
            // Work is enqueued only after the commit, so the worker can find the new row. The
            // realm is closed before the caller's callback runs.
            getWorkManager().enqueueUniqueWorkWithProperPolicy("synchronization", CreateInstructionWorker.buildRequest())
            realm.close()
            onInstructionCreated()
        }, Realm.Transaction.OnError {
            // On failure the realm is closed and onInstructionCreated is not called.
            realm.close()
        })
    }

    fun updateFrontDeskInstruction(updatedInstruction: FrontDeskInstruction2, onInstructionUpdated: () -> Unit = { }) {
        getFirebaseAnalytics().logBlEvent("Instruction_Edited")
        val realm = Realm.getDefaultInstance()
        // If no row has the given localId, nothing is written, but the success path still enqueues
        // work and calls the callback.
        realm.executeTransactionAsync(Realm.Transaction {
            it.where(FrontDeskInstruction::class.java).apply {
                equalTo("localId", updatedInstruction.id)
            }.findFirst()?.apply {
                // Marks the row for the update upload. A row still flagged isCreated stays on the
                // create path.
                isUpdated = true
                text = updatedInstruction.text
                startDate = updatedInstruction.startDate
                expirationDate = updatedInstruction.expirationDate
                // Inside this apply, id is the type's id, while typeLocalId, typeRemoteId and
                // waiverName belong to the instruction row. A null type leaves the stored type
                // fields unchanged.
                updatedInstruction.type?.apply {
                    typeLocalId = id
                    val type = it.where(FrontDeskInstructionTypeRealm::class.java).run {
                        equalTo("localId", id)
                        findFirst()
                    }
                    type?.let {
                        typeRemoteId = it.remoteId
                        waiverName = it.waiverType?.let { BLWaiverType.getNameForValue(it) }
                    }
                }

                // A photo with the same localId keeps the existing row. A different one replaces
                // it through copyToRealm, which returns the managed object for the link. A null
                // photo only deletes the old row.
                updatedInstruction.photo?.let { newPhoto ->
                    if (!(newPhoto.localId == photoLink?.localId)) {
                        photoLink?.deleteFromRealm()
                        photoLink = it.copyToRealm(newPhoto.run { PhotoItem(this) })
                    }
                } ?: run {
                    photoLink?.deleteFromRealm()

                }
                // The signature follows the same rules as the photo.
                updatedInstruction.signature?.let { newPhoto ->
                    if (!(newPhoto.localId == signatureLink?.localId)) {
                        signatureLink?.deleteFromRealm()
                        signatureLink = it.copyToRealm(newPhoto.run { PhotoItem(this) })
                    }
                } ?: run {
                    signatureLink?.deleteFromRealm()
                }
            }
        }, Realm.Transaction.OnSuccess {
            // The same "synchronization" name is used as for creation, with the update worker's
            // request.
            getWorkManager().enqueueUniqueWorkWithProperPolicy("synchronization", UpdateInstructionWorker.createWorkRequest())
            realm.close()
            onInstructionUpdated()
        }, Realm.Transaction.OnError {
            realm.close()
        })
    }
    //endregion
}

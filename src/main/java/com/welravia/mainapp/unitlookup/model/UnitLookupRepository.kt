/*
 * Keeps the occupant, phone number types and phone country codes in Realm, exposes them as
 * streams, and queues background work to send local edits. When the object is first used, it
 * subscribes to the Realm occupant query and republishes each mapped occupant through a
 * BehaviorSubject that starts with a placeholder, so callers can read the latest value directly or
 * observe it as a Flowable. The sync methods pass server entities to the inherited sync and carry
 * phone record state over from the stored occupant. The save methods write user edits in async
 * transactions and then enqueue unique "synchronization" work. The push methods select flagged
 * rows, send them, and clear the flags when the server returns true.
 */
package com.welravia.mainapp.unitlookup.model

import android.annotation.SuppressLint
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.core.model.BaseRepository
import com.welravia.mainapp.core.model.PhotoItem
import com.welravia.mainapp.core.model.workers.LoginWorker
import com.welravia.mainapp.core.utils.convertImageToByteArray
import com.welravia.mainapp.core.utils.enqueueUniqueWorkWithProperPolicy
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.core.utils.letIfNotEmpty
import com.welravia.mainapp.core.utils.getWorkManager
import com.welravia.mainapp.network.api.ApiClientProvider
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmResults

object UnitLookupRepository : BaseRepository() {

  /**
   * Wraps a stored record. When ownerIdValue is not blank, it also attaches the LookupItem whose
   * localId equals ownerIdValue as the type.
   */
  private fun createPhoneNumber(record: PhoneRecord, realm: Realm) = PhoneNumber(record).also {
    record.ownerIdValue?.letIfNotBlank { id -> it.type = findPhoneNumberTypeByLocalId(id, realm) }
  }

  /**
   * Null when no LookupItem has that localId.
   */
  private fun findPhoneNumberTypeByLocalId(localId: String, realm: Realm) = realm
    .where(LookupItem::class.java)
    .equalTo("localId", localId)
    .findFirst()
    ?.let(::PhoneNumberType)

  private fun queryOccupantStream() = observeRealm { it.getOccupant() }

  private fun findUnitByLocalId(localId: String, realm: Realm) = realm
    .where(Unit2::class.java)
    .equalTo("localId", localId)
    .findFirst()
    ?.let(::Occupancy)

  /**
   * Emits once for each loaded result of the async query. Only the first Occupant2 is mapped, and
   * its records flagged primary are left out of phoneNumbers. A null mapping result is replaced by
   * an Occupant built from "invalid_id".
   */
  private fun Realm.getOccupant(): Flowable<Occupant> = where(Occupant2::class.java)
    .findAllAsync()
    .asFlowable()
    .filter { it.isLoaded }
    .flatMap { response ->
      response.letIfNotEmpty { entity ->
        Occupant(entity[0]!!).also {
          // syncOccupant stores unit?.sessionToken in cacheKeyValue, and this lookup matches that
          // value against Unit2.localId.
          it.unit = (entity[0]!!).cacheKeyValue?.let { findUnitByLocalId(it, this) }
          it.phoneNumbers = entity[0]!!.phoneNumbersValue
            ?.filter { record -> !record.isPrimaryValue }
            ?.map { record -> createPhoneNumber(record, this) }
        }
      }.let { Flowable.just(it ?: Occupant("invalid_id")) }
    }

  /**
   * Starts with a placeholder, so value is set before Realm first emits. getCurrentOccupant
   * returns null unless the held occupant reports isValid.
   */
  private val occupantSubject = BehaviorSubject.createDefault(
    Occupant("invalid_id")
  )

  /**
   * Properties are initialised in textual order, so occupantSubject already exists when this
   * subscription is made.
   */
  init {
    subscribeOccupantUpdates()
  }

  /**
   * The returned disposable is dropped, so the subscription stays active for the life of the
   * object.
   */
  @SuppressLint("CheckResult")
  private fun subscribeOccupantUpdates() {
    queryOccupantStream()
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe { occupant ->
        occupantSubject.onNext(occupant)
        // Every occupant is published, but only a valid one can trigger a new login.
        if (occupant.isValid) {
          // Log in again when the occupant does not belong to the current building
          val building = BuildingRepository.getCurrentBuilding()
          // For example, if there is no current building, or the current building id is 5 and
          // occupant.buildingId is 7, a LoginWorker request is enqueued. This enqueue is not
          // unique, so each mismatching emission adds a request.
          if (building == null || building.id != occupant.buildingId) {
            LoginWorker.buildRequest().run {
              getWorkManager().enqueue(this)
            }
          }
        }
      }
  }

  /**
   * Shared accessor behind currentOccupant, occupant and selectedUnit.
   */
  fun getCurrentOccupant() = occupantSubject.value?.takeIf { it.isValid }

  val instance: UnitLookupRepository
    get() = this

  val currentOccupant: Occupant?
    @JvmName("currentOccupant") get() = getCurrentOccupant()

  val occupant: Occupant?
    get() = getCurrentOccupant()

  fun selectedUnit(): Occupant? = getCurrentOccupant()

  /**
   * Wraps the unit in a one-item list and returns the first synced result. Returns null when unit
   * is null or sync returns nothing.
   */
  fun syncUnits(unit: Unit2?, realm: Realm): Unit2? {
    return sync(unit?.let { listOf(it) } ?: emptyList<Unit2>(), realm)
      .let { if (it.isEmpty()) null else it[0] }
  }

  fun syncOccupant(
    phoneNumberTypes: List<LookupItem>?,
    unit: Unit2?,
    occupant: Occupant2?,
    realm: Realm
  ): Occupant2? {
    // Keyed by LookupItem.id, so typeIdValue can find its type. A null list skips the whole phone
    // merge.
    val phoneNumberTypeMap = phoneNumberTypes?.associateBy { it.id }
    // The first lambda gets both the new and the old entity, and the second gets only the old one.
    // Both delete the old photo and the old phone records.
    return sync(occupant?.let { listOf(it) } ?: emptyList<Occupant2>(), realm, { newEntity, oldEntity ->
      newEntity?.run {
        this.cacheKeyValue = unit?.sessionToken
        // Stamps the building that is current at sync time; subscribeOccupantUpdates compares
        // occupant.buildingId with the current building.
        this.buildingId = BuildingRepository.getCurrentBuilding()?.id
        phoneNumberTypeMap?.let { photInfo ->
          oldEntity?.phoneNumbersValue?.forEach { record ->
            when {
              /**
               * Old and new records are matched by userName, and only the first true branch
               * applies. A primary record sets primaryValue on its match, a logged-in record
               * replaces its match, and a deleted record is appended.
               */
              record.isPrimaryValue ->
                phoneNumbersValue?.firstOrNull { it.userName == record.userName }?.primaryValue = true
              /**
               * indexOfFirst returns -1 when there is no match; that becomes null, so nothing is
               * replaced.
               */
              record.isLoggedIn -> phoneNumbersValue
                ?.indexOfFirst { it.userName == record.userName }
                .let { if (it == null || it < 0) null else it }
                ?.let { phoneNumbersValue?.set(it, realm.copyToRealmOrUpdate(record)) }
              /**
               * The list is created if missing, so the deleted record is kept on the new entity.
               */
              record.isDeletedValue -> {
                if (this.phoneNumbersValue == null) {
                  this.phoneNumbersValue = RealmList()
                }
                this.phoneNumbersValue?.add(realm.copyToRealmOrUpdate(record))
              }
            }
          }
          // ownerIdValue gets the sessionToken of the type whose id equals typeIdValue, or null if
          // there is none. createPhoneNumber later resolves ownerIdValue by localId.
          phoneNumbersValue?.forEach {
            val associatedType = photInfo[it.typeIdValue]
            it.ownerIdValue = associatedType?.sessionToken
          }
        }
      }
      // Cleanup runs after the merge, which reads from oldEntity.
      oldEntity?.photoValue?.deleteFromRealm()
      oldEntity?.phoneNumbersValue?.deleteAllFromRealm()
    }) { oldEntity ->
      oldEntity?.photoValue?.deleteFromRealm()
      oldEntity?.phoneNumbersValue?.deleteAllFromRealm()
    }.let { if (it.isEmpty()) null else it[0] }
  }

  /**
   * Deletes every stored Country first, so codes missing from the new list do not remain.
   */
  fun syncPhoneCountryCodes(phoneCountryCodes: List<Country>, realm: Realm): RealmResults<Country> {
    realm.delete(Country::class.java)
    return sync(phoneCountryCodes, realm)
  }

  fun syncPhoneNumberTypes(phoneNumberTypes: List<LookupItem>, realm: Realm): RealmResults<LookupItem> =
    sync(phoneNumberTypes, realm)

  private fun Realm.queryPhoneNumberTypes() = where(LookupItem::class.java)
    .findAllAsync()
    .asFlowable()
    .filter { it.isLoaded }
    .flatMap { entity ->
      Flowable.fromIterable(entity)
        .map { PhoneNumberType(it) }
        .toList()
        .toFlowable()
    }

  private fun queryPhoneCountryCodes(realm: Realm) = realm
    .where(Country::class.java)
    .findAllAsync()
    .asFlowable()
    .filter { it.isLoaded }
    .flatMap { entity ->
      Flowable.fromIterable(entity)
        .map { PhoneCountryCode(it) }
        .toList()
        .toFlowable()
    }

  /**
   * Does nothing for null. Otherwise it updates the Occupant2 with the same localId, marks it
   * modified and compares phone numbers by id.
   */
  fun saveOccupant(occupant: Occupant?) {
    occupant?.let {
      val realm = Realm.getDefaultInstance()
      realm.executeTransactionAsync(Realm.Transaction { transactionRealm ->
        transactionRealm
          .where(Occupant2::class.java)
          .equalTo("localId", occupant.id)
          .findFirst()
          ?.apply {
            modifiedValue = true
            cellPhoneValue = occupant.cellPhone
            homePhoneValue = occupant.homePhone
            workPhoneValue = occupant.workPhone
            emailAddressValue = occupant.emailAddress
            emergencyContactInfoValue = occupant.emergencyContactInfo
            val currentPhoneNumbers = phoneNumbersValue
            // Stored records are keyed by sessionToken. Each edited number removes its entry, so
            // the entries left are stored records with no edited counterpart.
            val phoneNumbersMap = currentPhoneNumbers?.associateByTo(HashMap()) { it.sessionToken } ?: HashMap()
            occupant.phoneNumbers?.forEach {
              var current = phoneNumbersMap.remove(it.id) as PhoneRecord?
              if (current == null || it != createPhoneNumber(current, transactionRealm)) {
                if (current != null) {
                  current.modifiedValue = true
                  current.countryCodeValue = it.countryCode
                  current.areaCodeValue = it.areaCode
                  current.phoneNumberValue = it.phoneNumber
                  current.extensionValue = it.extension
                  current.notesValue = it.notes
                  // ownerIdValue keeps the type id, and typeIdValue gets the userName of the
                  // LookupItem with that localId, or null.
                  current.ownerIdValue = it.type?.id
                  current.typeIdValue = it.type?.let { type ->
                    transactionRealm
                      .where(LookupItem::class.java)
                      .equalTo("localId", type.id)
                      .findFirst()
                      ?.userName
                  }
                } else {
                  // A new record is copied into the transaction Realm and appended; the list is
                  // created first if missing.
                  current = PhoneRecord(it)
                  current.typeIdValue = current.ownerIdValue?.let {
                    transactionRealm
                      .where(LookupItem::class.java)
                      .equalTo("localId", it)
                      .findFirst()
                      ?.userName
                  }
                  if (this.phoneNumbersValue == null) {
                    this.phoneNumbersValue = RealmList()
                  }
                  this.phoneNumbersValue?.add(transactionRealm.copyToRealm(current))
                }
              }
            }
            // Records left over are flagged primary and unmodified. pushOccupantUpdates strips
            // primary records before sending and deletes them from Realm after a successful send.
            phoneNumbersMap.values.forEach {
              (it as PhoneRecord).apply {
                deletedValue = false
                modifiedValue = false
                primaryValue = true
              }
            }
          }
      }, Realm.Transaction.OnSuccess {
        // Runs only after the commit. The Realm opened above is closed on both success and error.
        UpdateOccupantWorker.buildRequest().run {
          getWorkManager().enqueueUniqueWorkWithProperPolicy("synchronization", this)
        }
        realm.close()
      }, Realm.Transaction.OnError {
        realm.close()
      }
      )
    }
  }

  fun observeOccupant() = occupantSubject.toFlowable(BackpressureStrategy.LATEST)

  /**
   * If the photo's localId differs from the stored one, the old PhotoItem is replaced and flagged
   * for upload. The same localId changes nothing. A null photo marks the stored one hidden, which
   * the push treats as a deletion.
   */
  fun saveOccupantPhoto(occupant: Occupant?) {
    occupant?.let {
      val realm = Realm.getDefaultInstance()
      realm.executeTransactionAsync(Realm.Transaction { transactionRealm ->
        transactionRealm
          .where(Occupant2::class.java)
          .equalTo("localId", occupant.id)
          .findFirst()
          ?.let {
            val newImageLink = occupant.photo
            if (newImageLink != null) {
              if (newImageLink.localId != it.photoValue?.sessionToken) {
                it.photoValue?.deleteFromRealm()
                it.photoValue = transactionRealm.copyToRealm(PhotoItem(newImageLink))
                it.photoValue?.isUploaded = true
              }
            } else {
              it.photoValue?.isHidden = true
            }
          }
      }, Realm.Transaction.OnSuccess {
        UpdateOccupantPhotoWorker.buildRequest().run {
          getWorkManager().enqueueUniqueWorkWithProperPolicy("synchronization", this)
        }
        realm.close()
      }, Realm.Transaction.OnError {
        realm.close()
      }
      )
    }
  }

  fun observePhoneCountryCodes() = observeRealm { queryPhoneCountryCodes(it) }

  fun observePhoneNumberTypes() = observeRealm { it.queryPhoneNumberTypes() }

  fun observeUnsyncedOccupantCount() = getUnsyncedItemsCount<Occupant2>()

  fun fetchPhoneCountryCodes() = ApiClientProvider.get().getCountryCodes()

  fun fetchPhoneNumberTypes() = ApiClientProvider.get().getPhoneNumberTypes()

  /**
   * Sends each occupant whose modified flag is true.
   */
  fun pushOccupantUpdates() = pushRemoteUpdates(

    { realm ->
      realm.where(Occupant2::class.java)
        .apply {
          equalTo("modified", true)
        }
    },

    { occupant ->
      occupant.phoneNumbersValue?.removeAll { it.isPrimaryValue }
      ApiClientProvider.get().updateOccupant(occupant)
    },

    { changes, result, _ ->
      if (result.value == true) {
        changes.run {
          modifiedValue = false
          phoneNumbersValue?.let {
            if (!it.isEmpty()) {
              // Walks from the end so deleteFromRealm(index) does not shift indexes not yet
              // visited. With three records, index 2 is handled before 1 and 0.
              it.indices.reversed().forEach { index ->
                val phoneNumber: PhoneRecord = it[index] ?: return@forEach
                if (phoneNumber.isPrimaryValue) {
                  it.deleteFromRealm(index)
                } else {
                  phoneNumber.apply {
                    modifiedValue = false
                    deletedValue = false
                  }
                }
              }
            }
          }
        }
      }
    }
  )

  /**
   * The localId match is ANDed with the grouped isUploaded OR isHidden. Without the group, the OR
   * would not be limited to those two flags.
   */
  fun pushOccupantPhotoUpdates() = pushRemoteUpdates(
    { realm ->
      realm.where(PhotoItem::class.java)
        .apply {
          // The occupant's own photo, when it waits for upload or for deletion.
          equalTo("localId", realm.where(Occupant2::class.java).findFirst()?.photoValue?.sessionToken ?: "")
          beginGroup()
          equalTo("isUploaded", true)
          or()
          equalTo("isHidden", true)
          endGroup()
        }
    },

    { changes ->
      when {
        // A pending imageUrl is converted to bytes and cleared before the photo is uploaded.
        changes.isUploaded && !changes.isHidden -> {
          changes.imageUrl?.also {
            changes.run { image = convertImageToByteArray(it) }
            changes.imageUrl = null
          }
          ApiClientProvider.get().updatePhoto(changes)
        }
        // Hidden wins: a photo that is both uploaded and hidden is deleted on the server.
        changes.isHidden -> {
          ApiClientProvider.get().deleteOccupantPhoto()
        }
        else -> Single.just(false)
      }
    },

    { changes, result, _ ->
      if (result.value == true) {
        // After success, a hidden photo row is removed; an uploaded one has isUploaded cleared, so
        // the query no longer selects it.
        if (changes.isHidden) {
          changes.deleteFromRealm()
        } else {
          changes.isUploaded = false
        }
      }
    }
  )
}

/*
 * Reads and writes repair-request data in the default Realm and sends pending changes to the
 * server. Queries open a Realm instance of their own, either as Flowables that emit again on each
 * change or as one-shot Singles on the io scheduler. Local edits replace the stored rows in one
 * transaction and then enqueue unique background work. The upload functions go through the rows
 * still pending, call the API one request at a time and write each success back. A remote id of
 * "-1" marks a request that has no server id yet.
 */
package com.welravia.mainapp.requests.model

import com.welravia.mainapp.core.utils.convertImageToByteArray
import com.welravia.mainapp.core.utils.enqueueUniqueWorkWithProperPolicy
import com.welravia.mainapp.core.utils.getWorkManager
import com.welravia.mainapp.network.api.ApiClientProvider
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmList

/**
 * The residents' repair requests, their categories, photos and activity logs, as stored on this
 * device. New and edited requests are saved here first and then sent to the portal by
 * CreateRequestWorker and UpdateRequestWorker once the device is online.
 */
object MaintenanceRequestRepository {

    val instance: MaintenanceRequestRepository
        get() = this

    //region Queries
    private fun <T> observe(query: (Realm) -> Flowable<T>): Flowable<T> =
        Flowable.using({ Realm.getDefaultInstance() }, query, { it.close() })

    private fun <T> read(block: (Realm) -> T): Single<T> =
        Single.fromCallable { Realm.getDefaultInstance().use(block) }.subscribeOn(Schedulers.io())

    /**
     * A category has children when some category's getValue() equals its userName; for example,
     * one whose userName is "7" is a parent if any category's value is "7".
     */
    private fun hasChildren(category: RequestCategory, all: List<RequestCategory>) =
        category.userName != null && all.any { it.getValue() == category.userName }

    private fun categories(realm: Realm): List<RequestCategory2> {
        val all = realm.where(RequestCategory::class.java).findAll().toList()
        return all.map { RequestCategory2(it, hasChildren(it, all)) }
    }

    /**
     * Matches sessionToken against internalKeyValue first, then id against categoryIdValue; gives
     * null when neither matches.
     */
    private fun findCategory(request: ServiceRequest, categories: List<RequestCategory2>) =
        categories.firstOrNull { it.sessionToken == request.internalKeyValue }
            ?: categories.firstOrNull { it.id == request.categoryIdValue }

    private fun findRequest(realm: Realm, id: String): ServiceRequest? =
        realm.where(ServiceRequest::class.java).findAll().firstOrNull { it.sessionToken == id }

    private fun toRepairRequests(realm: Realm, requests: List<ServiceRequest>): List<RepairRequest> {
        val categories = categories(realm)
        return requests.map { RepairRequest(it, findCategory(it, categories)) }
            .sortedByDescending { it.created }
    }

    /**
     * findAllAsync first emits unloaded results, which the filter skips; each later change of the
     * table maps the whole list again.
     */
    fun observeRepairRequests(): Flowable<List<RepairRequest>> = observe { realm ->
        realm.where(ServiceRequest::class.java).findAllAsync().asFlowable()
            .filter { it.isLoaded }
            .map { toRepairRequests(realm, it) }
    }

    private fun observeCategories(filter: (RequestCategory2) -> Boolean): Flowable<MutableList<RequestCategory2>> = observe { realm ->
        realm.where(RequestCategory::class.java).findAllAsync().asFlowable()
            .filter { it.isLoaded }
            .map { categories(realm).filter(filter).sortedBy { it.name }.toMutableList() }
    }

    /** The top-level categories. */
    fun observeCategories(): Flowable<List<RequestCategory2>> = observeCategories { it.parentId == null }.map { it }

    fun observeRequestCategories(): Flowable<List<RequestCategory2>> = observeCategories()

    fun observeSubcategories(parentId: String): Flowable<MutableList<RequestCategory2>> =
        observeCategories { it.parentId == parentId }

    /**
     * Matches either id or sessionToken; with no match, first throws, so the Single fails with
     * NoSuchElementException.
     */
    fun getCategory(id: String?): Single<RequestCategory2> = read { realm ->
        categories(realm).first { it.id == id || it.sessionToken == id }
    }

    /**
     * An unknown id leaves the list empty and first() throws, so the Single fails.
     */
    fun getRequest(id: String): Single<RepairRequest> = read { realm ->
        toRepairRequests(realm, listOfNotNull(findRequest(realm, id))).first()
    }

    /** The request's log: the actions that the server sent for it and those added on this device. */
    fun observeActivityLogs(requestId: String): Flowable<List<ActivityLog>> = observe { realm ->
        realm.where(RequestActionEntity::class.java).findAllAsync().asFlowable()
            .filter { it.isLoaded }
            .map { actions ->
                val remoteId = findRequest(realm, requestId)?.userName?.takeIf { it != "-1" }
                // An entry belongs to the request when its sourceKey is the local id or, once the
                // request has a remote id, when its requestId is that remote id. Entries without a
                // postedDate sort last.
                actions.filter { it.sourceKey == requestId || (remoteId != null && it.requestId == remoteId) }
                    .map { ActivityLog(it, requestId) }
                    .sortedBy { it.postedDate?.time ?: Long.MAX_VALUE }
            }
    }
    //endregion

    //region Local changes
    private fun toAttachment(attachment: RequestAttachment2, saved: RequestAttachment?): RequestAttachment {
        // Reads the image file into rawData when a file path is set; without one, rawData becomes
        // null.
        attachment.rawData = attachment.filePath?.let { convertImageToByteArray(it) }
        return RequestAttachment(attachment).apply {
            localImagePathText = attachment.filePath
            guidText = attachment.remoteId
            imageUrlText = attachment.imageUrl
            // Photos that the server already holds are sent again when their caption changed, until that is sent
            setPendingSyncFlag(attachment.remoteId == null || attachment.isNew || saved?.isPendingSyncFlag == true ||
                    saved?.captionText != attachment.caption)
        }
    }

    /**
     * The stored copy is looked up before the new entity is built, so each attachment is compared
     * with its saved version before the old rows are deleted. The old request and its attachments
     * are then replaced by a fresh copy in the same transaction.
     */
    private fun save(request: RepairRequest) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                val saved = findRequest(it, request.id)
                val entity = ServiceRequest(request).apply {
                    // Keeps the server's id of a request that is already stored; a request not
                    // stored before gets "-1".
                    setIdValue(saved?.userName ?: "-1")
                    setGuidText(saved?.guidValue)
                    setCategoryIdText(request.category?.id)
                    attachmentsValue = RealmList<RequestAttachment>().apply {
                        request.attachments.forEach { attachment ->
                            add(toAttachment(attachment, saved?.attachmentsValue?.firstOrNull { it.sessionToken == attachment.id }))
                        }
                    }
                }
                saved?.attachmentsValue?.deleteAllFromRealm()
                saved?.deleteFromRealm()
                it.copyToRealm(entity)
            }
        }
    }

    fun createRequest(request: RepairRequest) {
        save(request)
        getWorkManager().enqueueUniqueWorkWithProperPolicy(CreateRequestWorker.workerTag, CreateRequestWorker.createRequest())
    }

    fun updateRequest(request: RepairRequest) {
        save(request)
        getWorkManager().enqueueUniqueWorkWithProperPolicy(UpdateRequestWorker.workerTag, UpdateRequestWorker.createRequest())
    }

    /** Stores a new entry of a request's log on this device; the next upload sends it. */
    fun addActivityLog(activityLog: ActivityLog) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                // sourceKey is set to the local request id, which is what observeActivityLogs and
                // uploadActions match on.
                it.copyToRealm(RequestActionEntity(activityLog.copy(sourceKey = activityLog.requestId)))
            }
        }
        getWorkManager().enqueueUniqueWorkWithProperPolicy(CreateRequestWorker.workerTag, CreateRequestWorker.createRequest())
    }
    //endregion

    //region Upload
    private fun remoteIdOf(request: ServiceRequest) = request.userName?.takeIf { it != "-1" }

    private fun uploadAttachments(request: ServiceRequest): Single<*> {
        // Photos are held back until the request has a remote id; until then, Unit is returned at
        // once.
        val remoteId = remoteIdOf(request) ?: return Single.just(Unit)
        val pending = request.attachmentsValue?.filter { it.isPendingSyncFlag }.orEmpty()
        // concatMapSingle sends the photos one after another; a failed call fails the whole
        // Single, and later photos are not sent in this run.
        return Observable.fromIterable(pending)
            .concatMapSingle { attachment ->
                val api = ApiClientProvider.get()
                // A photo without guidText is new on the server, so it is added and the returned
                // guid is stored; a photo with guidText is updated.
                val call: Single<*> = if (attachment.guidText == null) {
                    api.addAttachment(remoteId, attachment).doOnSuccess { guid -> write { attachment.guidText = guid } }
                } else {
                    api.updateAttachment(remoteId, attachment)
                }
                // A photo is marked uploaded and no longer pending only after a successful call,
                // so a failed one is sent again on a later run.
                call.doOnSuccess {
                    write {
                        attachment.setPendingSyncFlag(false)
                        attachment.setUploadedFlag(true)
                    }
                }
            }
            .toList()
    }

    /**
     * Each write is its own transaction, so the flags of earlier successes stay stored even when a
     * later step fails.
     */
    private fun write(block: () -> Unit) {
        Realm.getDefaultInstance().use { it.executeTransaction { block() } }
    }

    private fun <T> pending(filter: (ServiceRequest) -> Boolean, send: (ServiceRequest) -> Single<T>): Single<List<Any>> =
        // The instance stays open until the requests are sent, as the writes after each send use them
        Single.using({ Realm.getDefaultInstance() }, { realm ->
            Observable.fromIterable(realm.where(ServiceRequest::class.java).findAll().filter(filter))
                // One failed request does not keep the others from being sent
                .concatMapSingle { request -> send(request).map<Any> { it as Any }.onErrorReturnItem(Unit) }
                .toList()
        }, { it.close() })

    /** Sends the requests created on this device, their photos and the new log entries. */
    fun uploadNotSynced(): Single<*> = pending({ remoteIdOf(it) == null && !it.isLoggedIn }) { request ->
        ApiClientProvider.get().createServiceRequest(request)
            .doOnSuccess { id ->
                write {
                    // Storing the server's id makes remoteIdOf non-null, so later runs no longer
                    // create this request, and uploadAttachments below can send its photos.
                    request.setIdValue(id)
                    request.setPendingSyncFlag(false)
                }
            }
            .flatMap { uploadAttachments(request) }
    }.flatMap { uploadActions() }

    private fun uploadActions(): Single<*> = Single.using({ Realm.getDefaultInstance() }, { realm ->
        val requests = realm.where(ServiceRequest::class.java).findAll().toList()
        // Each unsynced action gets the remote id of the request whose sessionToken equals its
        // sourceKey, or else its own requestId; actions with neither are left for a later run.
        val actions = realm.where(RequestActionEntity::class.java).findAll().filter { !it.isSynced }.mapNotNull { action ->
            val request = requests.firstOrNull { it.sessionToken == action.sourceKey }
            (request?.let { remoteIdOf(it) } ?: action.requestId)?.let { action to it }
        }
        Observable.fromIterable(actions)
            .concatMapSingle { (action, remoteId) ->
                write { action.requestId = remoteId }
                // On success the action takes the server's id and date and is marked synced and
                // not dirty; a failure yields Unit, so the other actions are still sent.
                ApiClientProvider.get().createMaintenanceAction(action)
                    .doOnSuccess { posted ->
                        write {
                            action.remoteId = posted.remoteId
                            action.datePosted = posted.datePosted
                            action.isSynced = true
                            action.isDirty = false
                        }
                    }
                    .map<Any> { it }
                    .onErrorReturnItem(Unit)
            }
            .toList()
    }, { it.close() })

    /** Sends the edits of requests that the server already holds, with their new photos. */
    fun sendUpdates(): Single<*> = pending({ remoteIdOf(it) != null && it.isPendingSyncValue }) { request ->
        ApiClientProvider.get().updateServiceRequest(request)
            .doOnSuccess { write { request.setPendingSyncFlag(false) } }
            .flatMap { uploadAttachments(request) }
    }
    //endregion
}

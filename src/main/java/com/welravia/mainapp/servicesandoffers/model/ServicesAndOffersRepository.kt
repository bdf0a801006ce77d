package com.welravia.mainapp.servicesandoffers.model

import android.location.Location
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.core.model.BaseRepository
import com.welravia.mainapp.core.model.Result
import com.welravia.mainapp.core.model.SessionStore
import com.welravia.mainapp.core.utils.metersToMiles
import com.welravia.mainapp.network.BLClient
import com.welravia.mainapp.network.ODataQueryOptions
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmResults
import io.realm.Sort
import java.util.Date

/**
 *
 * Reads and synchronizes services and offers data in the local database and on the server.
 *
 */
object ServicesAndOffersRepository : BaseRepository() {

    val instance: ServicesAndOffersRepository get() = this

    /**
     *
     * Saves a new or updated [ServiceRequestNote] to the local database.
     *
     * @param serviceRequestNote - The service request note to save.
     */
    fun saveServiceRequestNote(serviceRequestNote: ServiceRequestNote) {

        // create a new realm instance
        val realm = Realm.getDefaultInstance()

        // save the service request note to the local database
        realm.executeTransactionAsync (

            // save the service request note
            SaveServiceRequestNoteTransaction(serviceRequestNote),

            // close the realm instance when the transaction completes
            SaveServiceRequestNoteCallback(realm),

            // close the realm instance when the transaction fails
            Realm.Transaction.OnError { realm.close() }

        )

    }

    /**
     *
     * Saves a new or updated [MyOccupantProfile] to the local database.
     *
     * @param occupantProfile - The service occupant profile to save.
     */
    fun saveOccupantProfile(occupantProfile: MyOccupantProfile) {

        // create a new realm instance
        val realm = Realm.getDefaultInstance()

        // save the occupant profile to the local database
        realm.executeTransactionAsync(

            // save the occupant profile
            SaveOccupantProfileTransaction(occupantProfile),

            // close the realm instance when the transaction completes
            SaveOccupantProfileCallback(realm),

            // close the realm instance when the transaction fails
            Realm.Transaction.OnError { realm.close() }

        )

    }

    /**
     *
     * Deletes a [MyOccupantProfile] from the local database.
     *
     * @param occupantProfile - The occupant profile to delete.
     */
    fun deleteOccupantProfile(occupantProfile: MyOccupantProfile?) {

        // A null profile returns before a realm is opened, so there is nothing left to close.
        occupantProfile ?: return

        // create a new realm instance
        val realm = Realm.getDefaultInstance()

        // delete the occupant profile in the local database
        realm.executeTransactionAsync(

            // delete the occupant profile
            DeleteOccupantProfileTransaction(occupantProfile),

            // close the realm instance when the transaction completes
            DeleteOccupantProfileCallback(realm),

            // close the realm instance when the transaction fails
            Realm.Transaction.OnError { realm.close() }

        )

    }

    /**
     *
     * Saves a new or updated service request in the local database.
     *
     * @param serviceRequest - The service request to save.
     */
    fun saveServiceRequest(serviceRequest: ServiceRequest) {

        // create a new realm instance
        val realm = Realm.getDefaultInstance()

        // save the service request to the local database
        realm.executeTransactionAsync(

            // save the service request
            SaveServiceRequestTransaction(serviceRequest),

            // close the realm instance when the transaction completes
            SaveServiceRequestCallback(realm),

            // close the realm instance when the transaction fails
            Realm.Transaction.OnError { realm.close() }

        )

    }

    /**
     * Observes the [MyOccupantProfile] of the current building in the local database.
     *
     * @return a [Flowable] of [MyOccupantProfile] results.
     */
    fun observeMyOccupantProfile(): Flowable<MyOccupantProfile> =

        observeRealm { queryOccupantProfile(it) }

    // watches the occupant profile stored for the current building
    internal fun queryOccupantProfile(realm: Realm): Flowable<MyOccupantProfile> {

        val query = realm.where(OccupantProfile::class.java)

        // The building id is read once, when the query is built; switching buildings does not
        // re-filter a stream that is already open.
        val building = BuildingRepository.currentBuilding()?.remoteId ?: ""

        query.equalTo("remoteId", building)

        // findAllAsync first emits results that are not yet loaded, and the filter drops them.
        // When no profile matches, a profile with the invalid_id placeholder is emitted instead of
        // nothing, so every change yields exactly one item.
        return query.findAllAsync().asFlowable()
                .filter { it.isLoaded }
                .map { results ->
                    results.firstOrNull()?.let { MyOccupantProfile(it) } ?: MyOccupantProfile("invalid_id")
                }

    }

    /**
     * Observes the unsynced [ServiceRequest] objects in the local database.
     *
     * @return a [Flowable] of [Integer] query results.
     */
    fun observeUnsyncedServiceRequestsCount(): Flowable<Int> =

        getUnsyncedItemsCount<ServiceRequest2>()

    /**
     * Observes the [OfferCategory] objects in the local database.
     *
     * @return a [Flowable] of [OfferCategory] list results.
     */
    fun observeOfferCategories(): Flowable<MutableList<OfferCategory>> =

            observeRealm { queryOfferCategories(it) }

    // watches the offer categories that have a remote id, sorted by name
    internal fun queryOfferCategories(realm: Realm): Flowable<MutableList<OfferCategory>> {

        val query = realm.where(OfferCategoryEntity::class.java)

        // Categories without a remoteId are left out.
        query.isNotNull("remoteId")

        query.sort("name")

        // Each change re-maps the whole result set into a new list. toList completes because the
        // iterable is finite.
        return query.findAllAsync().asFlowable()
                .filter { it.isLoaded }
                .flatMap { results ->
                    Flowable.fromIterable(results)
                            .map { OfferCategory(it) }
                            .toList()
                            .toFlowable()
                }

    }

    /**
     * Observes the [PreferredVendor] objects in the local database.
     *
     * @return a [Flowable] of [PreferredVendor] list results.
     */
    fun observePreferredVendors(): Flowable<List<PreferredVendor>> =

            observeRealm { queryPreferredVendors(it) }

    // watches the preferred vendors sorted by their provider's category name
    internal fun queryPreferredVendors(realm: Realm): Flowable<List<PreferredVendor>> {

        val query = realm.where(PreferredVendorEntity::class.java)

        // Sorting follows the provider and category links.
        query.sort("provider.category.name")

        return query.findAllAsync().asFlowable()
                .filter { it.isLoaded }
                .flatMap { results ->
                    Flowable.fromIterable(results)
                            .map { PreferredVendor(it) }
                            .toList()
                            .toFlowable()
                }

    }

    /**
     * Observes the [Offer] objects in the local database.
     *
     * @param sortOrder - The offers' [OfferSortOrder]
     * @param categoryId - The offer category id to filter by.
     * @param distance - The distance to filter by.
     * @param providerName - The provider name to filter by.
     *
     * @return a [Flowable] of [Offer] list results.
     */
    fun observeOffers(sortOrder: OfferSortOrder, categoryId: String?,
                                distance: Float?, providerName: String?): Flowable<List<Offer>> =

            observeRealm { queryOffers(sortOrder, categoryId, distance, providerName, it) }

    // watches the unexpired offers matching the given filters in the given order
    internal fun queryOffers(sortOrder: OfferSortOrder?, categoryId: String?, distance: Float?,
                              providerName: String?, realm: Realm): Flowable<List<Offer>> {

        val query = realm.where(OfferEntity::class.java)

        // A null argument means that filter is not applied; with all three null, every unexpired
        // offer is returned.
        if (categoryId != null) {
            query.equalTo("categoryId", categoryId)
        }

        // syncOffers stores distances in miles, so the filter value is read in miles.
        if (distance != null) {
            query.lessThanOrEqualTo("distance", distance)
        }

        if (providerName != null) {
            query.equalTo("provider.name", providerName)
        }

        // Most recent puts the latest startDate first; category and distance sort ascending.
        when (sortOrder ?: OfferSortOrder.MOST_RECENT) {
            OfferSortOrder.MOST_RECENT -> query.sort("startDate", Sort.DESCENDING)
            OfferSortOrder.CATEGORY -> query.sort("offerCategory.name")
            OfferSortOrder.DISTANCE -> query.sort("distance")
        }

        // Expiry is compared with the time the query is built. An offer that expires while the
        // stream is open stays in it until the query is built again.
        query.greaterThan("expirationDate", Date())

        return query.findAllAsync().asFlowable()
                .filter { it.isLoaded }
                .flatMap { results ->
                    Flowable.fromIterable(results)
                            .map { Offer(it) }
                            .toList()
                            .toFlowable()
                }

    }

    /**
     * Observes the [ServiceForm] objects in the local database.
     *
     * @return a [Flowable] of [ServiceForm] list results.
     */
    fun observeServiceRequestForms(): Flowable<List<ServiceForm>> =

            observeRealm { queryServiceRequestForms(it) }

    /**
     * Forms are listed in storage order, with no filter or sort.
     */
    internal fun queryServiceRequestForms(realm: Realm): Flowable<List<ServiceForm>> =

            realm.where(OfferEntry::class.java).findAllAsync().asFlowable()
                    .filter { it.isLoaded }
                    .flatMap { results ->
                        Flowable.fromIterable(results)
                                .map { ServiceForm(it) }
                                .toList()
                                .toFlowable()
                    }

    /**
     * Observes the [ServiceRequest] objects in the local database.
     *
     * @return a [Flowable] of [ServiceRequest] list results.
     */
    fun observeServiceRequests(): Flowable<List<ServiceRequest>> =

        observeRealm { queryServiceRequests(it) }

    /**
     * Each request is mapped together with its form, looked up on the same realm. The list is then
     * sorted newest first by createdDate, in memory after mapping.
     */
    internal fun queryServiceRequests(realm: Realm): Flowable<List<ServiceRequest>> =

            realm.where(ServiceRequest2::class.java).findAllAsync().asFlowable()
                    .filter { it.isLoaded }
                    .map { results -> results.map { toServiceRequest(it, realm) } }
                    .map { requests -> requests.sortedByDescending { it.createdDate } }

    /**
     * Observes the [ServiceRequest] object from the local database with the id specified.
     *
     * @param serviceRequestId - The service request's id.
     * @return a [Flowable] of [ServiceRequest] results.
     */
    fun observeServiceRequestById(serviceRequestId: String): Flowable<ServiceRequest> =

            observeRealm { ServiceRequestByIdObservableFactory(serviceRequestId).queryServiceRequestById(it) }

    /**
     *
     * Fetches a [ServiceProvider] object from the local database with the id specified.
     *
     * @param localId - The service provider's local id.
     *
     * @return a [Maybe] of [ServiceProvider] results.
     */
    fun getProvider(localId: String?): Maybe<ServiceProvider> =

        Maybe.create<ServiceProvider> { emitter ->
            val provider = Realm.getDefaultInstance().use { findProvider(localId, it) }
            // The provider is built inside use, while the realm is still open. The Maybe completes
            // without a value when no provider matches.
            if (provider != null) emitter.onSuccess(provider) else emitter.onComplete()
        }
                .subscribeOn(Schedulers.io())

    /**
     * Matches on localId; only the first match is used.
     */
    internal fun findProvider(localId: String?, realm: Realm): ServiceProvider? =

        realm.where(BLProvider::class.java)
                .equalTo("localId", localId)
                .findFirst()
                ?.let { ServiceProvider(it) }

    /**
     *
     * Fetch the current occupants [OccupantProfile] from the server.
     *
     * @return a [Single] created from the [OccupantProfile] fetched from the server.
     */
    fun fetchOccupantProfile(): Single<OccupantProfile> { val apiService = BLClient
            .apiService
            // The current building's server id is read on every call, not cached.
            val currentBuilding = BuildingRepository.currentBuilding()
            val building = currentBuilding?.remoteId ?: ""
            return  apiService.getServicesOccupantProfile(building)
    }

    /**
     *
     * Fetch the currently available offers from the server.
     *
     * @return a [Single] created from the [OfferEntity] elements fetched from the server.
     */
    fun fetchOffers(): Single<List<OfferEntity>> {

        val apiService = BLClient.apiService

        // create the new offer query options
        val queryOptions = ODataQueryOptions()

        // create the expansions
        queryOptions.expand = "Category,Provider(\$expand=Category,State,Properties(\$expand=Property))"

        // The \$ escape keeps Kotlin from treating \$expand as a string template. The nested
        // expansions return each offer's category and provider, with the provider's category,
        // state and properties, in one response. syncOffers reads these and replaces the stored
        // ones.
        return apiService.getOffers(queryOptions.queryParameters)
                .compose(responseTransformer(OfferEntity::class))

    }

    /**
     *
     * Fetch the currently available preferred vendors from the server.
     *
     * @return a [Single] created from the [PreferredVendorEntity] elements fetched from the server.
     */
    fun fetchPreferredVendors(): Single<List<PreferredVendorEntity>> {

        val apiService = BLClient.apiService

        // create the new preferred vendor query options
        val queryOptions = ODataQueryOptions()

        // create the expansions
        queryOptions.expand = "Provider(\$expand=Category,State,Properties(\$expand=Property))"

        // The provider is expanded the same way as for offers, minus the offer category.
        return apiService.getPreferredVendors(queryOptions.queryParameters)
                .compose(responseTransformer(PreferredVendorEntity::class))

    }

    /**
     *
     * Fetch the currently available service request forms from the server.
     *
     * @return a [Single] created from the [OfferEntry] elements fetched from the server.
     */
    fun fetchServiceRequestForms(): Single<List<OfferEntry>> {

        val apiService = BLClient.apiService

        // create the new query options
        val queryOptions = ODataQueryOptions()

        // create the expansions
        queryOptions.expand = "Properties(\$expand=Property),Prompts(\$expand=Type),Products,Provider(\$expand=Category,State,Properties(\$expand=Property))"

        // Prompts, products and provider come in the same response as each form.
        return apiService.getServiceRequestForms(queryOptions.queryParameters)
                        .compose(responseTransformer(OfferEntry::class))

    }

    /**
     *
     * Fetch the current occupants [ServiceRequest] items from the server.
     *
     * @return a [Single] created from the [ServiceRequest2] elements fetched from the server.
     */
    fun fetchServiceRequests(): Single<List<ServiceRequest2>> {

        val apiService = BLClient.apiService

        // create the new query options
        val queryOptions = ODataQueryOptions()

        // create the expansions
        queryOptions.expand = "Status,FormData(\$expand=Prompt),Notes"

        // Notes are expanded because syncServiceRequests walks each incoming request's notes.
        return apiService.getServiceRequests(queryOptions.queryParameters)
                .compose(responseTransformer(ServiceRequest2::class))

    }

    /**
     *
     * Fetches a [ServiceRequest] object from the local database with the id specified.
     *
     * @param id - The occupants service request's local id.
     *
     * @return a [Single] of [ServiceRequest] results.
     */
    fun getServiceRequest(id: String): Single<ServiceRequest> =

            Single.create<ServiceRequest> { emitter ->
                val serviceRequest = Realm.getDefaultInstance().use { findServiceRequest(id, it) }
                // A Single cannot complete empty, so a missing request is reported as
                // NoSuchElementException; getOffer and getProvider complete empty instead.
                if (serviceRequest != null) {
                    emitter.onSuccess(serviceRequest)
                } else {
                    emitter.onError(NoSuchElementException())
                }
            }
                    .subscribeOn(Schedulers.io())

    /**
     * Matches on localId; only the first match is used.
     */
    internal fun findServiceRequest(id: String, realm: Realm): ServiceRequest? =

            realm.where(ServiceRequest2::class.java)
                    .equalTo("localId", id)
                    .findFirst()
                    ?.let { ServicesAndOffersRepository.toServiceRequest(it, realm) }

    // builds a service request together with its form from the local database
    internal fun toServiceRequest(entity: ServiceRequest2, realm: Realm): ServiceRequest {

        val serviceRequest = ServiceRequest(entity)

        val formLocalId = entity.sessionId

        // A request with no sessionId gets a null form, not the invalid_id placeholder that
        // findServiceRequestForm returns.
        serviceRequest.serviceForm = if (formLocalId != null) findServiceRequestForm(formLocalId, realm) else null

        return serviceRequest

    }

    /**
     *
     * Fetches a [ServiceForm] object from the local database with the id specified.
     *
     * @param localId - The [ServiceForm]'s local id.
     *
     * @return a [Single] of [ServiceForm] results.
     */
    fun getServiceRequestForm(localId: String?): Single<ServiceForm> =

            Single.create<ServiceForm> { emitter ->
                emitter.onSuccess(Realm.getDefaultInstance().use { findServiceRequestForm(localId, it) })
            }
                    .subscribeOn(Schedulers.io())

    // falls back to a form with an invalid id when none is stored
    private fun findServiceRequestForm(localId: String?, realm: Realm): ServiceForm =

            realm.where(OfferEntry::class.java)
                    .equalTo("localId", localId)
                    .findFirst()
                    ?.let { ServiceForm(it) }
                    ?: ServiceForm("invalid_id")

    /**
     *
     * Fetches the stored [OccupantProfile] from the local database.
     *
     * @return a [Single] of [OccupantProfile] results.
     */
    fun getOccupantProfile(): Single<OccupantProfile> =

            Single.create<OccupantProfile> { emitter ->
                Realm.getDefaultInstance().use { realm ->
                    val occupantProfile = realm.where(OccupantProfile::class.java).findFirst()
                    if (occupantProfile != null) {
                        // copyFromRealm detaches the profile so it can still be read after use
                        // closes the realm. No building filter is applied; the first stored
                        // profile is returned.
                        emitter.onSuccess(realm.copyFromRealm(occupantProfile))
                    } else {
                        emitter.onError(NoSuchElementException())
                    }
                }
            }
                    .subscribeOn(Schedulers.io())

    /**
     *
     * Fetches an [Offer] object from the local database with the id specified.
     *
     * @param id - The offer's local id.
     *
     * @return a [Maybe] of [Offer] results.
     */
    fun getOffer(id: String): Maybe<Offer> =

        Maybe.create<Offer> { emitter ->
            val offer = Realm.getDefaultInstance().use { findOffer(id, it) }
            // Completes empty when no offer has this local id.
            if (offer != null) emitter.onSuccess(offer) else emitter.onComplete()
        }
                .subscribeOn(Schedulers.io())

    internal fun findOffer(id: String, realm: Realm): Offer? =

        realm.where(OfferEntity::class.java)
                .equalTo("localId", id)
                .findFirst()
                ?.let { Offer(it) }

    /**
     *
     * Create / update all [OccupantProfile] items that have not been created remotely.
     *
     * @return a [Single] of [OccupantProfile] results.
     */
    fun createRemoteMyOccupantProfile(): Single<List<Result<OccupantProfile>>> =

        executeRemoteRequests(
                queryFactory = OccupantProfileCreateQuery::queryCreatedProfiles,
                requesterBlock = OccupantProfileCreator::sendProfile,
                successTranscriber = OccupantProfileCreateCallback::resetCreatedFlag)

    /**
     *
     * Create / update all [ServiceRequest] items that have not been created remotely.
     *
     * @return a [Single] of [ServiceRequest] query results.
     */
    fun createRemoteServiceRequest(): Single<List<Result<ServiceRequest2>>> =

        executeRemoteRequests(
                queryFactory = ServiceRequestCreateQuery::queryCreatedServiceRequests,
                requesterBlock = ServiceRequestCreator::sendServiceRequest,
                successTranscriber = ServiceRequestCreateCallback::resetCreatedFlag)

    /**
     *
     * Create / update all [ServiceRequestNote] items that have not been created remotely.
     *
     * @return a [Single] of [ServiceRequestNote] results.
     */
    fun createRemoteServiceRequestNote(): Single<List<Result<ServiceRequestNote2>>> =

        executeRemoteRequests(
                queryFactory = ServiceRequestNoteCreateQuery::queryCreatedNotes,
                requesterBlock = ServiceRequestNoteCreator::sendNote,
                successTranscriber = ServiceRequestNoteCreateCallback::resetCreatedFlag)

    /**
     *
     * Update all [OccupantProfile] items that have not been updated remotely.
     *
     * @return a [Single] of [OccupantProfile] query results.
     */
    fun updateRemoteOccupantProfile(): Single<List<Result<OccupantProfile>>> =

            executeRemoteRequests(
                    queryFactory = RemoteProfileUpdateQueryFactory::queryUpdatedProfiles,
                    requesterBlock = RemoteProfileUpdater::sendProfileUpdate,
                    successTranscriber = ProfileUpdateCallback::resetUpdatedFlag)

    /**
     *
     * Synchronize an [OccupantProfile] retrieved remotely with the occupant profile
     * data stored in the local database.
     *
     * @param newOccupantProfile - The [OccupantProfile] retrieved remotely.
     * @param realm - The realm database instance.
     */
    fun syncOccupantProfile(newOccupantProfile: OccupantProfile, realm: Realm): OccupantProfile? {

        // Wrapping the single profile in a list lets it go through the same merge steps as the
        // list-based syncs.
        val newOccupantProfiles = listOf(newOccupantProfile)

        // find and synchronize any occupant profile items that have already been created
        // on the server
        val existingOccupantProfiles = realm.where(OccupantProfile::class.java)
                .equalTo("isCreated", false)
                .findAll()
                .toMapByUserName()

        // A stored record that is logged in is left as it is, and the incoming item is dropped.
        // Otherwise the stored session token is set on the incoming item first, because
        // insertOrUpdate writes the item as it stands at that moment. Matching is by userName.
        // Stored rows with isCreated false that no incoming item claims stay in the map and are
        // deleted below.
        newOccupantProfiles.forEach {

            // find an existing occupant profile
            val existing = existingOccupantProfiles.remove(it.userName)

            // if there is already an occupant profile with the same userName and not 'logged in'
            if (existing == null || !(existing as SessionStore).isLoggedIn) {

                // update the session token
                existing?.let { x -> it.sessionToken = (x as SessionStore).sessionToken }

                // insert or update the new one
                realm.insertOrUpdate(it)

            }

        }

        // delete any stale occupant profile items
        existingOccupantProfiles.values.forEach {

            // Only rows with isCreated false are candidates here; rows with isCreated true were
            // never put in the map and are kept.
            it.deleteFromRealm()

        }

        // find any occupant profiles that have been updated
        val updatedOccupantProfiles = realm.where(OccupantProfile::class.java)
                .equalTo("isCreated", false)
                .equalTo("isUpdated", true)
                .findAll()

        // An updated row is removed only when no incoming item carries its userName.
        if (!updatedOccupantProfiles.isEmpty()) {

            // associate the new occupant profile items by their ids
            val lookup = newOccupantProfiles.toMapByUserName()

            // delete the updated occupant profile item that doesn't exist anymore
            updatedOccupantProfiles.forEach {

                if (lookup[(it as SessionStore).userName] == null) {
                    it.deleteFromRealm()
                }

            }

        }


        // find and return the current occupant profile item if any
        return realm.where(OccupantProfile::class.java)
                .findAll().takeIf {
                    // Returns the first stored profile regardless of building, or null when the
                    // table is empty.
                    it.isNotEmpty()
                }?.get(0)

    }

    /**
     *
     * Synchronize a list of [Offer] items retrieved remotely with the offer data stored in the
     * local database.
     *
     * @param lastKnownLocation - The phones last known location.
     * @param newOffers - The list of [Offer] items retrieved remotely.
     * @param realm - The realm database instance.
     */
    fun syncOffers(lastKnownLocation: LatLng?, newOffers: List<OfferEntity>, realm: Realm):
            RealmResults<OfferEntity> {

        // find and synchronize any offers that have already been created on the server
        val existingOffers = realm.where(OfferEntity::class.java)
                .equalTo("isCreated", false)
                .findAll()
                .toMapByUserName()

        // Same merge as for profiles, except that the stored offer's category and provider are
        // also removed before the incoming offer is written.
        newOffers.forEach {

            // find an existing offer
            val existing = existingOffers.remove(it.userName)

            // if there is already an offer with the same userName and not 'logged in'
            if (existing == null || !(existing as SessionStore).isLoggedIn) {

                // update the session token
                existing?.let { x -> it.sessionToken = (x as SessionStore).sessionToken }

                // get the existing offer
                (existing as OfferEntity?)?.let {

                    // delete the existing offers category
                    it.offerCategory?.deleteFromRealm()

                    // delete the existing offers provider's children
                    it.provider?.cascadeUpdate()

                    // delete the existing offers provider
                    it.provider?.deleteFromRealm()

                }

                // set the distance from the current occupants location if possible
                it.distance = lastKnownLocation?.let { x ->

                    // get the offer's provider
                    it.provider?.let { y ->

                        // get the provider's location
                        y.coordinates?.let { z ->

                            // get the distance from the current occupants location
                            val result = FloatArray(1)

                            // distanceBetween writes meters into result[0], which metersToMiles
                            // converts. With no last known location the distance stays null. With
                            // a location but no provider or no provider coordinates it is 0f, so
                            // such offers pass any distance filter of zero or more.
                            Location.distanceBetween(x.latitude, x.longitude, z.latitude,
                                    z.longitude, result)

                            // convert location from meters to miles
                            result[0].metersToMiles()

                        }

                    } ?: 0f

                }

                // insert or update the new one
                realm.insertOrUpdate(it)

            }

        }

        // delete any stale offers
        existingOffers.values.forEach {

            it as OfferEntity

            // delete the existing offers category
            it.offerCategory?.deleteFromRealm()

            // delete the existing offers provider's children
            it.provider?.cascadeUpdate()

            // delete the existing offers provider
            it.provider?.deleteFromRealm()

            // The offer is deleted last because its category and provider links are read above,
            // and a deleted object can no longer be read.
            it.deleteFromRealm()

        }

        // find any offers that have been updated
        val updatedOffers = realm.where(OfferEntity::class.java)
                .equalTo("isCreated", false)
                .equalTo("isUpdated", true)
                .findAll()

        // find any updated offer entities
        if (!updatedOffers.isEmpty()) {

            // associate the new offer items by their ids
            val lookup = newOffers.toMapByUserName()

            // delete the updated offer that doesn't exist anymore
            updatedOffers.forEach {

                if (lookup[(it as SessionStore).userName] == null) {

                    it as OfferEntity

                    // delete the existing offers category
                    it.offerCategory?.deleteFromRealm()

                    // delete the existing offers provider's children
                    it.provider?.cascadeUpdate()

                    // delete the existing offers provider
                    it.provider?.deleteFromRealm()

                    // Deleted after its category and provider, for the same reason as in the stale
                    // pass.
                    it.deleteFromRealm()

                }

            }

        }

        // Returns every stored offer, including expired ones and those with isCreated true.
        return realm.where(OfferEntity::class.java).findAll()

    }

    /**
     *
     * Synchronize a list of [PreferredVendor] items retrieved remotely with the preferred vendor
     * data stored in the local database.
     *
     * @param newPreferredVendors - The list of [PreferredVendor] items retrieved remotely.
     * @param realm - The realm database instance.
     */
    fun syncPreferredVendors(newPreferredVendors: List<PreferredVendorEntity>, realm: Realm):
            RealmResults<PreferredVendorEntity> {

        // delete all stored preferred vendors
        val storedPreferredVendors = realm.where(PreferredVendorEntity::class.java).findAll()
        // Children are deleted while each vendor can still be read, since deleteAllFromRealm
        // invalidates these objects.
        storedPreferredVendors.forEach {

            // delete the preferred vendor's children
            it.delete()

        }
        // Every stored preferred vendor is removed here, in the same write. The isCreated query
        // that follows therefore finds nothing. Each incoming vendor is inserted as new, no
        // session token is carried over, and the stale and updated passes below have no stored
        // rows to act on.
        storedPreferredVendors.deleteAllFromRealm()


        // find and synchronize any preferred vendors that have already been created on the server
        val existingPreferredVendors = realm.where(PreferredVendorEntity::class.java)
                .equalTo("isCreated", false)
                .findAll()
                .toMapByUserName()

        newPreferredVendors.forEach {

            // find an existing preferred vendor
            val existing = existingPreferredVendors.remove(it.userName)

            // if there is already a preferred vendor with the same userName and not 'logged in'
            if (existing == null || !(existing as SessionStore).isLoggedIn) {

                // update the session token
                existing?.let { x -> it.sessionToken = (x as SessionStore).sessionToken }

                // insert or update the new one
                realm.insertOrUpdate(it)

            }

        }

        // delete any stale preferred vendor items
        existingPreferredVendors.values.forEach {

            it.deleteFromRealm()

        }

        // find any preferred vendor items that have been updated
        val updatedPreferredVendors = realm.where(PreferredVendorEntity::class.java)
                .equalTo("isCreated", false)
                .equalTo("isUpdated", true)
                .findAll()

        if (!updatedPreferredVendors.isEmpty()) {

            // associate the new preferred vendor items by their ids
            val lookup = newPreferredVendors.toMapByUserName()

            // delete the updated preferred vendor that doesn't exist anymore
            updatedPreferredVendors.forEach {

                if (lookup[(it as SessionStore).userName] == null) {

                    it.deleteFromRealm()

                }

            }

        }

        // Returns every stored preferred vendor after the merge.
        return realm.where(PreferredVendorEntity::class.java).findAll()

    }

    /**
     *
     * Synchronize a list of [ServiceRequest] items retrieved remotely with the
     * service request data stored in the local database.
     *
     * @param syncedForms - The list of [OfferEntry] items retrieved remotely.
     * @param newServiceRequests - The list of [ServiceRequest] items retrieved remotely.
     * @param realm - The realm database instance.
     */
    fun syncServiceRequests(syncedForms: List<OfferEntry>, newServiceRequests: List<ServiceRequest2>,
                            realm: Realm): RealmResults<ServiceRequest2> {

        // associate the forms by their ids
        val entryLookup = syncedForms.toMapByUserName()

        // find and synchronize any service requests that have already been created on the server
        val existingServiceRequests = realm.where(ServiceRequest2::class.java)
                .equalTo("isCreated", false)
                .findAll()
                .toMapByUserName()

        // The session token must be copied from the stored request before the notes loop, because
        // each incoming note takes its createdUserId from the request's sessionToken. The matching
        // form's sessionToken becomes the request's sessionId, which toServiceRequest later uses
        // to look up the form. When no synced form has this formId, the sessionId becomes null.
        newServiceRequests.forEach {

            // find an existing service request
            val existing = existingServiceRequests.remove(it.userName)

            // if there is already an service request with the same userName and not 'logged in'
            if (existing == null || !(existing as SessionStore).isLoggedIn) {

                // update the session token
                existing?.let { x -> it.sessionToken = (x as SessionStore).sessionToken }

                // update the service request's and notes session id
                it?.let { x ->

                    x.sessionId = (entryLookup[x.formId] as OfferEntry?)?.sessionToken

                    // update the child notes
                    x.notes?.forEach { note ->

                        // update the note's session id
                        note.createdUserId = x.sessionToken

                    }

                    // add any unsynced notes to the new service request
                    (existing as ServiceRequest2?)?.notes?.filter { n -> n.isDirty }?.forEach { o ->

                        // create the notes list if needed
                        if (x.notes == null) {

                            // An incoming request may arrive without a notes list; one is created
                            // so the dirty notes have a place to go.
                            x.notes = RealmList<ServiceRequestNote2>()

                        }

                        // Dirty notes of the stored request are copied onto the incoming one
                        // before the stored request's children are deleted below, so local notes
                        // not yet sent survive the overwrite.
                        x.notes?.add(realm.copyToRealm(o))

                    }

                }

                // delete the existing service request's children
                (existing as ServiceRequest2?)?.updateChildren()

                // insert or update the new one
                realm.insertOrUpdate(it)

            }

        }

        // delete any stale service requests items
        existingServiceRequests.values.forEach {

            it as ServiceRequest2

            // delete the service request's children
            it.updateChildren()

            it.deleteFromRealm()

        }

        // find any updated service request items
        val updatedServiceRequests = realm.where(ServiceRequest2::class.java)
            .equalTo("isCreated", false)
            .equalTo("isUpdated", true)
            .findAll()

        if (!updatedServiceRequests.isEmpty()) {

            // associate the new service request items by their ids
            val lookup = newServiceRequests.toMapByUserName()

            // delete the updated service request that doesn't exist anymore
            updatedServiceRequests.forEach {

                if (lookup[(it as SessionStore).userName] == null) {

                    it as ServiceRequest2

                    // delete the service request's children
                    it.updateChildren()

                    // The request's children are removed while it is still readable, then the
                    // request itself.
                    it.deleteFromRealm()

                }

            }

        }

        // Returns every stored service request, synced or not.
        return realm.where(ServiceRequest2::class.java).findAll()

    }

    /**
     *
     * Synchronize a list of [ServiceForm] items retrieved remotely with the
     * service request form data stored in the local database.
     *
     * @param newServiceRequestForms - The list of [OfferEntry] items retrieved remotely.
     * @param realm - The realm database instance.
     */
    fun syncServiceRequestForms(newServiceRequestForms: List<OfferEntry>, realm: Realm):
            RealmResults<OfferEntry> {

        // find and synchronize any service request forms that have already been created
        // on the server
        val existingServiceRequestForms = realm.where(OfferEntry::class.java)
                .equalTo("isCreated", false)
                .findAll()
                .toMapByUserName()

        // Unlike offers, only the stored form's own children are removed before the incoming form
        // is written.
        newServiceRequestForms.forEach {

            // find an existing service request form
            val existing = existingServiceRequestForms.remove(it.userName)

            // if there is already an service request form with the same userName and not 'logged in'
            if (existing == null || !(existing as SessionStore).isLoggedIn) {

                // update the session token
                existing?.let { x -> it.sessionToken = (x as SessionStore).sessionToken }

                // delete the existing children
                (existing as OfferEntry?)?.delete()

                // insert or update the new one
                realm.insertOrUpdate(it)

            }

        }

        // delete any stale service request forms items
        existingServiceRequestForms.values.forEach {

            it as OfferEntry
            it.delete()
            // Children go first, since a deleted form can no longer be read.
            it.deleteFromRealm()

        }

        // find any updated service request forms items
        val updatedServiceRequestForms = realm.where(OfferEntry::class.java)
                .equalTo("isCreated", false)
                .equalTo("isUpdated", true)
                .findAll()

        if (!updatedServiceRequestForms.isEmpty()) {

            // associate the new service request form items by their ids
            val lookup = newServiceRequestForms.toMapByUserName()

            // delete the updated service request form that doesn't exist anymore
            updatedServiceRequestForms.forEach {

                if (lookup[(it as SessionStore).userName] == null) {

                    it as OfferEntry
                    it.delete()
                    // Children go first, then the row, as in the stale pass.
                    it.deleteFromRealm()

                }

            }

        }

        // Returns every stored service request form after the merge.
        return realm.where(OfferEntry::class.java).findAll()

    }

    /**
     * Synchronize occupant service data between the server and local database.
     *
     * @return A [Single] of [ServiceRequestNote] list creates / updates.
     */
    fun syncRemoteChanges(): Single<List<Result<ServiceRequestNote2>>> {

        // Any error from creating the remote profile or from steps 1 to 4 is replaced by Unit. So
        // step 5 always runs, and the returned Single carries only step 5's result or error. Each
        // step starts only after the previous one emits.
        return createRemoteMyOccupantProfile()
                .flatMap(OccupantProfileSyncStep1)
                .flatMap(OccupantProfileSyncStep2)
                .map(OccupantProfileSyncStep3)
                .flatMap(OccupantProfileSyncStep4)
                .onErrorReturnItem(Unit)
                .flatMap(OccupantProfileSyncStep5)

    }

}

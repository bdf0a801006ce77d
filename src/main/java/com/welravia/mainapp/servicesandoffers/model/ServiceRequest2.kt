/*
 * Stores one service request as a Realm object that Gson maps to and from server JSON, with local
 * bookkeeping flags beside the server fields. The same object also acts as a session store,
 * mapping the session members onto its own id and flag fields, and as a Sentry event reporter.
 * updateChildren clears the Realm objects the request owns, and report copies its fields into an
 * event.
 */
package com.welravia.mainapp.servicesandoffers.model

import com.welravia.mainapp.core.model.EventReporter
import com.welravia.mainapp.core.model.SessionStore
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.sentry.event.EventBuilder
import java.util.Date
import java.util.UUID

/**
 * Every constructor parameter has a default, so Kotlin also generates the no-argument constructor
 * Realm needs. The class is open because Realm model classes must be subclassable.
 */
open class ServiceRequest2 constructor(
    @SerializedName("Id")
    var serverId: String? = null,
    @Expose(serialize = false)
    var localId: String = UUID.randomUUID().toString(),
    @Expose(serialize = false)
    val isDeleted: Boolean = false,
    @Expose(serialize = false)
    var isCreated: Boolean = false,
    @Expose(serialize = false)
    var isUpdated: Boolean = false,
    @Expose(serialize = false)
    open var isSynced: Boolean = false,
    @Expose(serialize = false)
    var sessionId: String? = null,

    @Expose(serialize = false)
    @SerializedName("Status")
    var status: ServiceRequestStatus? = null,

    @Expose(serialize = false)
    @SerializedName("Form")
    private var form: OfferEntry? = null,
    @SerializedName("CreateUserProfile")
    val createUserProfile: OccupantProfile? = null,

    @SerializedName("CanceledDate")
    var canceledDate: Date? = null,
    @SerializedName("CompletedDate")
    var completedDate: Date? = null,
    @SerializedName("ContactEmail")
    var contactEmail: String? = null,
    @SerializedName("ContactPhone")
    var contactPhone: String? = null,
    @SerializedName("ContactName")
    var contactName: String? = null,
    @SerializedName("CreateDate")
    var createDate: Date? = null,
    @SerializedName("CreatedUserId")
    var createdUserId: String? = null,
    @SerializedName("FormId")
    var formId: String? = null,
    @SerializedName("IsUrgent")
    var isUrgent: Boolean? = null,
    @SerializedName("IsWaitingForProvider")
    var isWaitingForProvider: Boolean? = null,
    @SerializedName("IsWaitingForResident")
    var isWaitingForResident: Boolean? = null,
    @SerializedName("Priority")
    var priority: String? = null,
    @SerializedName("ProviderCounter")
    var providerCounter: Int? = null,
    @SerializedName("StatusId")
    var statusId: String? = null,
    @SerializedName("UserId")
    var userId: String? = null,
    @SerializedName("FormData")
    var formData: RealmList<ServiceRequestFormData>? = null,
    @SerializedName("Notes")
    var notes: RealmList<ServiceRequestNote2>? = null
) :
        RealmObject(),
        SessionStore,
        EventReporter {

    // Builds a request marked as already synced from a ServiceRequest, reusing its id as localId.
    // Only the contact fields and session id are copied; serverId, status, dates, form data and
    // notes keep their null defaults.
    constructor(serviceRequest: ServiceRequest) : this(
        localId = serviceRequest.id,
        isDeleted = false,
        isSynced = true,
        sessionId = serviceRequest.sessionStore?.id,
        contactEmail = serviceRequest.contactEmail,
        contactPhone = serviceRequest.contactPhone,
        contactName = serviceRequest.contactName
    )

    // The session token is the local id, so setting a token replaces localId.
    override var sessionToken: String
        get() = localId
        set(value) {
            // Assigning here changes the key other code uses to identify this request locally.
            localId = value
        }

    // userName reads serverId, so it stays null until the server has assigned an id.
    override val userName: String?
        get() = serverId

    // isLoggedIn mirrors isUpdated and has no separate storage.
    override val isLoggedIn: Boolean
        get() = isUpdated

    val isAnonymousSession: Boolean
        get() {
            // A null notes list counts as having no synced notes. For example, with isDeleted and
            // isSynced both false, notes of [unsynced, synced] give false, while null or
            // all-unsynced notes give true.
            return !isDeleted && !isSynced && (notes == null || !notes!!.any { it.isSynced })
        }

    // Null lists are skipped. Each list's elements are updated before that list is deleted.
    fun updateChildren() {
        // Realm deletions like these only work inside a write transaction, so callers must open
        // one first.
        status?.deleteFromRealm()

        // Prompts are reached through each form-data row, so they must be deleted while the rows
        // are still valid Realm objects.
        formData?.forEach { it.formDataPrompt?.deleteFromRealm() }

        formData?.deleteAllFromRealm()

        // Notes handle their own children first, because once deleted from Realm they can no
        // longer be read.
        notes?.forEach { it.updateChildren() }

        notes?.deleteAllFromRealm()
    }

    // Null and empty lists both report a count of 0.
    override fun report(eventBuilder: EventBuilder) {
        // String values are cast so that they go to the Object overload of withExtra
        eventBuilder
            .withExtra("Id", serverId as Any?)
            .withExtra("CanceledDate", canceledDate)
            .withExtra("CompletedDate", completedDate)
            .withExtra("ContactEmail", contactEmail as Any?)
            .withExtra("ContactPhone", contactPhone as Any?)
            .withExtra("ContactName", contactName as Any?)
            .withExtra("CreateDate", createDate)
            .withExtra("CreatedUserId", createdUserId as Any?)
            .withExtra("FormId", formId as Any?)
            .withExtra("IsUrgent", isUrgent)
            .withExtra("IsWaitingForProvider", isWaitingForProvider)
            .withExtra("IsWaitingForResident", isWaitingForResident)
            .withExtra("Priority", priority as Any?)
            .withExtra("ProviderCounter", providerCounter)
            .withExtra("StatusId", statusId as Any?)
            .withExtra("UserId", userId as Any?)
            .withExtra("FormData.Count", formData?.size ?: 0)
            .withExtra("Notes.Count", notes?.size ?: 0)
            .let {
                // The profile adds its own extras under the CreateUserProfile prefix to the same
                // builder and is skipped when null. The result of let is discarded.
                createUserProfile?.report("CreateUserProfile", it)
            }
    }

}

/*
 * Holds one service request as a Realm record that Gson maps through SerializedName names, with
 * local sync and lookup fields marked so that a Gson instance honoring Expose won't write them.
 * Getters and setters wrap the private fields. isReadyToSubmit combines the request's own flags
 * with each attachment's flags, and report copies the server fields onto a Sentry event. The
 * RepairRequest constructor keeps that request's sessionToken as localId, sets pendingSync true
 * and leaves id at "-1" and guid and attachments null, so isReadyToSubmit stays false until
 * setPendingSyncFlag(false) is called.
 */
package com.welravia.mainapp.requests.model

import com.welravia.mainapp.core.model.BLWaiverType
import com.welravia.mainapp.core.model.EventReporter
import com.welravia.mainapp.core.model.SessionStore
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.sentry.event.EventBuilder
import java.util.Date
import java.util.UUID

open class ServiceRequest(
    @field:Expose(serialize = false) private var localId: String = UUID.randomUUID().toString(),
    @field:Expose(serialize = false) private var localOnly: Boolean = false,
    @field:Expose(serialize = false) private var pendingSync: Boolean = false,
    @field:SerializedName("Id") private var id: String? = "-1",
    @field:SerializedName("Guid") private var guid: String? = null,
    @field:Expose(serialize = false) private var internalKey: String? = null,
    @field:Expose(serialize = false) private var internalRef: String? = null,
    @field:SerializedName("AdditionalNotificationEmail") private var additionalNotificationEmail: String? = null,
    @field:SerializedName("CategoryId") private var categoryId: String? = null,
    @field:SerializedName("CloseDate") private var closeDate: Date? = null,
    @field:SerializedName("CreateDate") private var createDate: Date? = null,
    @field:SerializedName("Description") private var description: String? = null,
    @field:SerializedName("EntryInstructions") private var entryInstructions: String? = null,
    @field:SerializedName("IsEntryAllowed") private var entryAllowed: Boolean? = null,
    @field:SerializedName("PhoneNumber") private var phoneNumber: String? = null,
    @field:SerializedName("StatusDescription") private var statusDescription: Int? = null,
    @field:SerializedName("UrgencyName") private var urgencyName: Int? = null,
    @field:SerializedName("Attachments") private var attachments: RealmList<RequestAttachment>? = null
) : RealmObject(), SessionStore, EventReporter {
    // sessionToken maps to localId, userName to id and isLoggedIn to localOnly; because id
    // defaults to "-1", userName is "-1" until setIdValue replaces it.
    override var sessionToken: String
        get() = localId
        set(value) {
            localId = value
        }
    override val userName: String?
        get() = id
    override val isLoggedIn: Boolean
        get() = localOnly

    open val isPendingSyncValue: Boolean
        get() = pendingSync

    val categoryIdValue: String?
        get() = categoryId

    // The getter hands out the RealmList itself, so changes made through it change this request's
    // attachments.
    var attachmentsValue: RealmList<RequestAttachment>?
        get() = attachments
        set(value) { attachments = value }

    var urgencyNameValue: Int?
        get() = urgencyName
        set(value) { urgencyName = value }

    var statusDescriptionValue: Int?
        get() = statusDescription
        set(value) { statusDescription = value }

    // internalKey and internalRef have no SerializedName and are excluded from Expose-aware
    // output; the RepairRequest constructor fills them from the category's sessionToken and waiver
    // type.
    val internalKeyValue: String?
        get() = internalKey

    val internalRefValue: String?
        get() = internalRef

    val closeDateValue: Date?
        get() = closeDate

    val createDateValue: Date?
        get() = createDate

    val descriptionValue: String?
        get() = description

    val entryInstructionsValue: String?
        get() = entryInstructions

    val entryAllowedValue: Boolean?
        get() = entryAllowed

    open val guidValue: String?
        get() = guid

    val phoneNumberValue: String?
        get() = phoneNumber

    val additionalEmailValue: String?
        get() = additionalNotificationEmail

    // False while this request is local-only or pending sync, or while any attachment is uploaded or pending sync.
    val isReadyToSubmit: Boolean
        get() {
            // isLoggedIn reads localOnly here, so a local-only or pending-sync request returns
            // false before any attachment is checked.
            if (isLoggedIn || isPendingSyncValue) return false
            // When attachments is null, any yields null and the let returns true; an empty list
            // makes any false, which also gives true. A single attachment with uploaded true makes
            // any true and the getter false.
            return attachments?.any { it.isUploadedFlag || it.isPendingSyncFlag }
                .let { it == null || it.not() }
        }

    // These two open setters, together with each attachment's flags, decide isReadyToSubmit.
    open fun setPendingSyncFlag(value: Boolean) {
        pendingSync = value
    }

    open fun setLocalOnlyFlag(value: Boolean) {
        localOnly = value
    }

    // entryAllowed is a nullable Boolean, so null stays distinct from false both here and in
    // report.
    fun setEntryAllowedFlag(value: Boolean?) {
        entryAllowed = value
    }

    fun setCloseDateValueFlag(value: Date?) {
        closeDate = value
    }

    // After construction this setter is the only way to replace id, including its "-1" default.
    open fun setIdValue(value: String?) {
        id = value
    }

    fun setAdditionalEmailText(value: String?) {
        additionalNotificationEmail = value
    }

    fun setCategoryIdText(value: String?) {
        categoryId = value
    }

    fun setInternalKeyText(value: String?) {
        internalKey = value
    }

    fun setInternalRefText(value: String?) {
        internalRef = value
    }

    fun setDescriptionText(value: String?) {
        description = value
    }

    fun setEntryInstructionsText(value: String?) {
        entryInstructions = value
    }

    open fun setGuidText(value: String?) {
        guid = value
    }

    fun setPhoneNumberText(value: String?) {
        phoneNumber = value
    }
    // Id is read through userName and Guid through the open guidValue getter. Attachments are
    // reported only as a count, with 0 when the list is null, and internalKey, internalRef and the
    // local flags are not sent.
    override fun report(eventBuilder: EventBuilder) {
        eventBuilder.withExtra("Id", userName)
        eventBuilder.withExtra("AdditionalNotificationEmail", additionalNotificationEmail)
        eventBuilder.withExtra("CategoryId", categoryId)
        eventBuilder.withExtra("CloseDate", closeDate)
        eventBuilder.withExtra("CreateDate", createDate)
        eventBuilder.withExtra("Description", description)
        eventBuilder.withExtra("EntryInstructions", entryInstructions)
        eventBuilder.withExtra("IsEntryAllowed", entryAllowed)
        eventBuilder.withExtra("PhoneNumber", phoneNumber)
        eventBuilder.withExtra("StatusDescription", statusDescription)
        eventBuilder.withExtra("UrgencyName",urgencyName)
        eventBuilder.withExtra("Attachments.Count", attachments?.size ?: 0)
        eventBuilder.withExtra("Guid", guidValue)
    }
    // The category's local id and waiver type name are kept locally; the CategoryId field stays unset.
    constructor(request: RepairRequest) : this(
        localId = request.sessionToken,
        localOnly = false,
        pendingSync = true,
        internalKey = request.category?.sessionToken,
        internalRef = request.category?.waiverType?.let { BLWaiverType.getNameForValue(it) },
        additionalNotificationEmail = request.additionalNotificationEmail,
        closeDate = request.closeDate,
        createDate = request.createDate,
        description = request.description,
        entryInstructions = request.entryInstructions,
        entryAllowed = request.entryAllowed,
        phoneNumber = request.phoneNumber,
        statusDescription = request.statusDescription,
        urgencyName = request.urgencyName
    )
}

/*
 * Holds one repair request for the screens as a parcelable data class, built either from defaults
 * for a new request or from a stored ServiceRequest through the secondary constructor. The form
 * edits the mutable fields directly. The computed properties read and write those same fields, so
 * nothing else has to be kept in step. pte and urgency wrap the nullable isTenantPaying and
 * urgencyNumber as enums. The getters at the end give ServiceRequest's field names for the same
 * values.
 */
package com.welravia.mainapp.requests.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.util.Date
import java.util.UUID

/**
 * A repair request as the screens use it, read from and written to the stored ServiceRequest. id is
 * the request's id on this device; remoteId is the server's, once it has one.
 */
@Parcelize
data class RepairRequest(
    val id: String = UUID.randomUUID().toString(),
    val remoteId: String? = null,
    val created: Date? = Date(),
    val defaultEmail: String? = null,
    var isTenantPaying: Boolean? = null,
    var urgencyNumber: Int? = null,
    var category: RequestCategory2? = null,
    var status: RequestStatus = RequestStatus.Open,
    var closedDate: Date? = null,
    var description: String? = null,
    var phone: String? = null,
    var email: String? = defaultEmail,
    var notes: String? = null,
    var attachments: MutableList<RequestAttachment2> = mutableListOf(),
    val isSaved: Boolean = true,
    val version: Int = 0,
    val updateCount: Int = 0,
    val isArchived: Boolean = false
) : Parcelable {

    /**
     * The stored sessionToken becomes id, and userName becomes remoteId unless it is the string
     * "-1". For example, "-1" gives null and "abc" gives "abc". defaultEmail is not passed, so it
     * stays null and email comes from additionalEmailValue. A null attachment list becomes an
     * empty mutable list, so attachments is never null.
     */
    constructor(request: ServiceRequest, category: RequestCategory2?) : this(
        id = request.sessionToken,
        remoteId = request.userName?.takeIf { it != "-1" },
        created = request.createDateValue,
        isTenantPaying = request.entryAllowedValue,
        urgencyNumber = request.urgencyNameValue,
        category = category,
        status = RequestStatus.fromInteger(request.statusDescriptionValue),
        closedDate = request.closeDateValue,
        description = request.descriptionValue,
        phone = request.phoneNumberValue,
        email = request.additionalEmailValue,
        notes = request.entryInstructionsValue,
        attachments = request.attachmentsValue?.map { RequestAttachment2(it) }?.toMutableList() ?: mutableListOf()
    )

    val sessionToken: String get() = id

    /**
     * The mapping has three cases, so the round trip is lossless: a null isTenantPaying reads as
     * Hidden, and setting Hidden writes null back.
     */
    var pte: RequestPte
        get() = when (isTenantPaying) {
            true -> RequestPte.Yes
            false -> RequestPte.No
            null -> RequestPte.Hidden
        }
        set(value) {
            isTenantPaying = when (value) {
                RequestPte.Yes -> true
                RequestPte.No -> false
                RequestPte.Hidden -> null
            }
        }

    /**
     * A null urgencyNumber is passed to RequestUrgency.fromInteger as it is. Setting an urgency
     * stores its numeric value, so reading it back goes through fromInteger again.
     */
    var urgency: RequestUrgency
        get() = RequestUrgency.fromInteger(urgencyNumber)
        set(value) { urgencyNumber = value.value }

    val date: Date? get() = created
    val contactPhone: String? get() = phone

    // The server's names for the same fields (ServiceRequest)
    val additionalNotificationEmail: String? get() = email
    val closeDate: Date? get() = closedDate
    val createDate: Date? get() = created
    val entryInstructions: String? get() = notes
    val entryAllowed: Boolean? get() = isTenantPaying
    val phoneNumber: String? get() = phone
    val statusDescription: Int? get() = status.value
    val urgencyName: Int? get() = urgencyNumber
}

/*
 * Reads the fields that the deliveries list shows from a BLEventLog once, at construction, into
 * private values, and plain getters return them. Absent nested objects turn into nulls or false
 * rather than errors, so an entry without a type, location or authorizations still builds.
 */
package com.welravia.mainapp.eventlog.model

import java.util.Date

/**
 * An event-log entry as the deliveries list shows it, read from the stored BLEventLog.
 */
class EventLog(eventLog: BLEventLog) {

    val sessionToken: String = eventLog.localId
    private val visible = eventLog.isOpen
    private val iconId = eventLog.type?.iconTypeId
    private val type = eventLog.type?.descriptionShort
    private val location = eventLog.location?.description
    private val comment = eventLog.openComment
    private val date = eventLog.openDateOld
    /**
     * False both when there is no type and when the type has authorization turned off.
     */
    private val needsAuthorization = eventLog.type?.isAuthorizationEnabled == true
    /**
     * Only the first authorization counts, and a missing or empty list means not authorized.
     */
    private val authorization = eventLog.authorizations?.firstOrNull()
    private val authorizationDate = authorization?.date
    private val authorizedByName = authorization?.occupant
    /**
     * The type's server Id parsed as a number: "12" gives 12, while a missing or non-numeric Id
     * such as "A1" gives null.
     */
    private val eventTypeId = eventLog.type?.remoteId?.toIntOrNull()
    private val packageType = eventLog.packageType
    private val recipientUsername = eventLog.recipientUsername
    private val recipientFullName = eventLog.recipientFullName
    private val trackingNumber = eventLog.trackingNumber
    private val kioskName = eventLog.kioskName

    /**
     * Returns the same value as sessionToken, which is the stored entry's localId.
     */
    fun getLocalId(): String = sessionToken
    fun isVisible() = visible
    fun getIconId() = iconId
    fun getType(): String? = type
    fun getLocation(): String? = location
    fun getComment(): String? = comment
    fun getDate(): Date? = date
    fun needsAuthorization() = needsAuthorization
    fun isAuthorized() = authorization != null
    fun getAuthorizationDate(): Date? = authorizationDate
    fun getAuthorizedByName(): String? = authorizedByName
    fun getEventTypeId(): Int? = eventTypeId
    fun getPackageType(): String? = packageType
    fun getRecipientUsername(): String? = recipientUsername
    fun getRecipientFullName(): String? = recipientFullName
    fun getTrackingNumber(): String? = trackingNumber
    fun getKioskName(): String? = kioskName
}

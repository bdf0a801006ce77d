/*
 * Declares Realm models for an event-log entry, its type, its location and its authorizations;
 * Gson fills them from server JSON through the SerializedName keys, and they are then stored on
 * the device. Each object gets a random UUID as localId when it is constructed, while remoteId
 * holds the server's Id. BLEventLog holds one BLEventLogType, one BLEventLogLocation and a
 * RealmList of BLEventAuthorization, and EventLog reads from them for display. Fields marked
 * Expose(serialize = false) are local bookkeeping that Gson leaves out of written JSON when it
 * honors Expose. Every constructor parameter has a default, which gives Realm the no-argument
 * constructor it needs.
 */
package com.welravia.mainapp.eventlog.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.welravia.mainapp.core.model.SessionStore
import io.realm.RealmList
import io.realm.RealmObject
import java.util.Date
import java.util.UUID

/**
 * An event-log entry (a delivery and the like) as the server sends it and the device stores it.
 * sessionToken is the local id, userName the server id, and isLoggedIn tells that a local
 * authorization waits to be sent.
 */
open class BLEventLog(
        @Expose(serialize = false)
        var localId: String = UUID.randomUUID().toString(),
        @SerializedName("Id")
        var remoteId: String? = null,
        @Expose(serialize = false)
        var isUpdated: Boolean = false,
        @Expose(serialize = false)
        var isCreated: Boolean = false,
        @SerializedName("Description")
        var description: String? = null,
        @SerializedName("IsOpen")
        var isOpen: Boolean = false,
        @SerializedName("OpenComment")
        var openComment: String? = null,
        @SerializedName("OpenDate")
        var openDateOld: Date? = null,
        @SerializedName("TypeId")
        var typeId: String? = null,
        @SerializedName("LocationId")
        var locationId: String? = null,
        @SerializedName("PackageType")
        var packageType: String? = null,
        @SerializedName("RecipientUsername")
        var recipientUsername: String? = null,
        @SerializedName("RecipientFullName")
        var recipientFullName: String? = null,
        @SerializedName("TrackingNumber")
        var trackingNumber: String? = null,
        @SerializedName("KioskName")
        var kioskName: String? = null,
        @SerializedName("Type")
        var type: BLEventLogType? = null,
        @SerializedName("Location")
        var location: BLEventLogLocation? = null,
        @SerializedName("Authorizations")
        var authorizations: RealmList<BLEventAuthorization>? = null
) : RealmObject(), SessionStore {

    // Maps SessionStore's token onto localId in both directions, so assigning sessionToken
    // replaces the entry's local key.
    override var sessionToken: String
        get() = localId
        set(value) { localId = value }

    // Null for an entry that has no server Id, since remoteId defaults to null.
    override val userName: String?
        get() = remoteId

    // Comes from the local isUpdated flag and not from any server field, so it starts out false
    // for a new object.
    override val isLoggedIn: Boolean
        get() = isUpdated
}

/**
 * iconTypeId defaults to 0 and becomes EventLog's icon id, and isAuthorizationEnabled drives
 * EventLog's needsAuthorization.
 */
open class BLEventLogType(
        @Expose(serialize = false)
        var localId: String = UUID.randomUUID().toString(),
        @SerializedName("Id")
        var remoteId: String? = null,
        @SerializedName("IconTypeId")
        var iconTypeId: Int = 0,
        @SerializedName("DescriptionShort")
        var descriptionShort: String? = null,
        @SerializedName("IsShownOnTenantHomePage")
        var isShownOnTenantHomePage: Boolean = false,
        @SerializedName("IsAuthorizationEnabled")
        var isAuthorizationEnabled: Boolean = false
) : RealmObject()

/**
 * Of these fields, EventLog reads only description, as the location text.
 */
open class BLEventLogLocation(
        @Expose(serialize = false)
        var localId: String = UUID.randomUUID().toString(),
        @SerializedName("Id")
        var remoteId: String? = null,
        @SerializedName("Description")
        var description: String? = null
) : RealmObject()

/**
 * One authorization of an event: from the server, or made on the device (isUpdated) and not sent
 * yet.
 */
open class BLEventAuthorization(
        @SerializedName("AuthorizationDate")
        var date: Date? = null,
        @SerializedName("AuthorizedName")
        var occupant: String? = null,
        @Expose(serialize = false)
        var isUpdated: Boolean = false,
        @Expose(serialize = false)
        var localId: String = UUID.randomUUID().toString()
) : RealmObject()

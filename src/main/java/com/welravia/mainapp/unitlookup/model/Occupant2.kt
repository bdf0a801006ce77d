/*
 * Models one occupant record as a Realm object that Gson reads from and writes to JSON keys such
 * as Id, FirstName and PhoneNumbers, while several device-side fields are marked so that
 * serialization skips them. SessionStore is satisfied from local fields: userName from userId,
 * sessionToken from localId and isLoggedIn from modified. The ...Value properties give plain get
 * and set access to selected fields. report copies most fields into a Sentry event and hands the
 * photo to PhotoItem.
 */
package com.welravia.mainapp.unitlookup.model

import com.welravia.mainapp.core.model.EventReporter
import com.welravia.mainapp.core.model.PhotoItem
import com.welravia.mainapp.core.model.SessionStore
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.sentry.event.EventBuilder
import java.util.UUID

open class Occupant2(
        @Expose(serialize = false)
        var localId : String = UUID.randomUUID().toString(),
        @Expose(serialize = false)
        var modified : Boolean = false,
        @Expose(serialize = false)
        var deleted : Boolean = false,
        @Expose(serialize = false)
        var buildingId: String? = null,

        @SerializedName("Id")
        var userId : String? = null,
        @Expose(serialize = false)
        var cacheKey: String? = null,
        @SerializedName("Authority")
        var authority : Int? = null,
        @SerializedName("CellPhone")
        var cellPhone : String? = null,
        @SerializedName("EmailAddress")
        var emailAddress : String? = null,
        @SerializedName("Fax")
        var fax : String? = null,
        @SerializedName("FirstName")
        var firstName : String? = null,
        @SerializedName("LastName")
        var lastName : String? = null,
        @SerializedName("FullName")
        @Expose(serialize = false)
        var fullName : String? = null,
        @SerializedName("HomePhone")
        var homePhone : String? = null,
        @SerializedName("IsReadOnly")
        var isReadOnly : Boolean = false,

        @SerializedName("Photo")
        var photo: PhotoItem? = null,

        @SerializedName("WorkPhone")
        var workPhone : String? = null,
        @SerializedName("EmergencyContactInfo")
        var emergencyContactInfo : String? = null,
        @SerializedName("EventLogNotificationSubscription")
        var eventLogNotificationSubscription : String? = null,
        @SerializedName("IsSubTenant")
        var isSubTenant : Boolean = false,
        @SerializedName("OccupancyId")
        var occupancyId : String? = null,
        @SerializedName("ParentUserId")
        var parentUserId : String? = null,
        @SerializedName("PhoneNumbers")
        var phoneNumbers: RealmList<PhoneRecord>? = null,
        @SerializedName("LoginName")
        var loginName : String? = null,
        @SerializedName("UserSubType")
        var userSubType: String? = null,
        @SerializedName("UserSubTypeId")
        var userSubTypeId: String? = null
) : RealmObject(), SessionStore, EventReporter {
    // The SessionStore name is the server-side Id held in userId, not the random localId.
    override val userName: String?
        get() = userId

    override var sessionToken: String
        get() = localId
        set(value) { localId = value }

    override val isLoggedIn: Boolean
        get() = modified

    // Each ...Value property reads and writes its backing field directly, with no checks, so
    // assigning through either name changes the same stored value.
    var cacheKeyValue: String?
        get() = cacheKey
        set(value) { cacheKey = value }
    var phoneNumbersValue: RealmList<PhoneRecord>?
        get() = phoneNumbers
        set(value) { phoneNumbers = value }
    var modifiedValue: Boolean
        get() = modified
        set(value) { modified = value }
    var cellPhoneValue: String?
        get() = cellPhone
        set(value) { cellPhone = value }
    var homePhoneValue: String?
        get() = homePhone
        set(value) { homePhone = value }
    var workPhoneValue: String?
        get() = workPhone
        set(value) { workPhone = value }
    var emailAddressValue: String?
        get() = emailAddress
        set(value) { emailAddress = value }
    var emergencyContactInfoValue: String?
        get() = emergencyContactInfo
        set(value) { emergencyContactInfo = value }
    var photoValue: PhotoItem?
        get() = photo
        set(value) { photo = value }

    // Adds each occupant field as a Sentry extra under its JSON key, passing null values through
    // unchanged; localId, modified, deleted, buildingId, cacheKey, fullName and phoneNumbers are
    // not included.
    override fun report(eventBuilder: EventBuilder) {
        // Id comes through userName, which returns userId.
        eventBuilder.withExtra("Id", userName)
        eventBuilder.withExtra("Authority", authority)
        eventBuilder.withExtra("CellPhone", cellPhone)
        eventBuilder.withExtra("EmailAddress", emailAddress)
        eventBuilder.withExtra("Fax", fax)
        eventBuilder.withExtra("FirstName", firstName)
        eventBuilder.withExtra("LastName", lastName)

        eventBuilder.withExtra("HomePhone", homePhone)
        eventBuilder.withExtra("IsReadOnly", isReadOnly)
        eventBuilder.withExtra("WorkPhone", workPhone)
        eventBuilder.withExtra("EmergencyContactInfo", emergencyContactInfo)
        eventBuilder.withExtra("EventLogNotificationSubscription", eventLogNotificationSubscription)
        eventBuilder.withExtra("IsSubTenant", isSubTenant)
        eventBuilder.withExtra("OccupancyId", occupancyId)
        eventBuilder.withExtra("ParentUserId", parentUserId)

        eventBuilder.withExtra("LoginName", loginName)
        eventBuilder.withExtra("UserSubType", userSubType)
        eventBuilder.withExtra("UserSubTypeId", userSubTypeId)

        // The safe call skips the photo when it is null; otherwise PhotoItem is given the Photo
        // name and this same builder.
        photo?.addToEvent("Photo", eventBuilder)
    }
}

package com.welravia.mainapp.unitlookup.model

import com.welravia.mainapp.core.model.Identifiable
import com.welravia.mainapp.core.model.Photo

/**
 * The current occupant as the screens see it, read from the stored Occupant2 with its unit and
 * phone numbers. Occupant("invalid_id") stands for "no occupant".
 */
data class Occupant(
        override val id: String,
        val buildingId: String? = null,
        val userId: String? = null,
        val firstName: String? = null,
        val lastName: String? = null,
        val fullName: String? = null,
        var cellPhone: String? = null,
        var homePhone: String? = null,
        var workPhone: String? = null,
        var emailAddress: String? = null,
        var emergencyContactInfo: String? = null,
        var photo: Photo? = null,
        val isReadOnly: Boolean = false,
        var unit: Occupancy? = null,
        var phoneNumbers: List<PhoneNumber>? = null
) : Identifiable {

    constructor(occupant: Occupant2) : this(
            id = occupant.localId,
            buildingId = occupant.buildingId,
            userId = occupant.userId,
            firstName = occupant.firstName,
            lastName = occupant.lastName,
            fullName = occupant.fullName,
            cellPhone = occupant.cellPhone,
            homePhone = occupant.homePhone,
            workPhone = occupant.workPhone,
            emailAddress = occupant.emailAddress,
            emergencyContactInfo = occupant.emergencyContactInfo,
            photo = occupant.photo?.let(::Photo),
            isReadOnly = occupant.isReadOnly
    )

    val isValid: Boolean
        get() = Identifiable.IdValidator.isValid(this)

    /** The resident badge: null where the occupant has none. */
    var badgeChecked: Boolean? = null

    fun hasBadge() = badgeChecked != null

    fun isBadgeChecked() = badgeChecked == true

    /** Not yet known to the server. */
    val isLocal: Boolean
        get() = userId == null

    val name: String?
        get() = fullName ?: listOfNotNull(firstName, lastName).joinToString(" ").ifBlank { null }

    val residentName: String?
        get() = name

    var email: String?
        get() = emailAddress
        set(value) { emailAddress = value }

    val occupancy: Occupancy?
        get() = unit

    val unitName: String?
        get() = unit?.fullName

    /** An occupant of the building's management unit is staff. */
    val isStaff: Boolean
        get() = unit?.isManagementUnit == true

    val isResident: Boolean
        get() = !isStaff

    /** Staff and read-only residents may read but not post. */
    val isRestricted: Boolean
        get() = isReadOnly || isStaff

    val hasStaffAccess: Boolean
        get() = isReadOnly

    val isMaintRequestBlocked: Boolean
        get() = isRestricted

    fun isVacant(): Boolean = unit == null
}

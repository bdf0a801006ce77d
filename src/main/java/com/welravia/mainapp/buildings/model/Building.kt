/*
 * Holds one building's address, contact details, feature flags and module list as an immutable
 * value. A Building is built either directly, where unset fields take defaults (a fresh random
 * UUID as localId, the UTC zone, every flag false), or from a BuildingOld through the secondary
 * constructor. The helpers then derive map coordinates and module presence from the stored strings
 * and list. They read only the instance's own fields.
 */
package com.welravia.mainapp.buildings.model

import com.welravia.mainapp.calendar.utils.CalendarUtils
import com.welravia.mainapp.core.model.Identifiable
import com.welravia.mainapp.core.model.Photo
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.modules.model.Module
import com.google.android.gms.maps.model.LatLng
import java.util.TimeZone
import java.util.UUID

/**
 * Satisfies Identifiable through localId. Because each default-built instance gets a new random
 * UUID, two otherwise equal Buildings made this way are not equal, while copy() keeps the original
 * localId.
 */
data class Building(
    override val localId: String = UUID.randomUUID().toString(),
    val remoteId: String? = null,
    val address: String? = null,
    val city: String? = null,
    val country: String? = null,
    val isAllowedToChangeMaintenanceRequestStatus: Boolean = false,
    val isAllowedToSubmitMaintenanceRequests: Boolean = false,
    val isBulletinBoardModuleActive: Boolean = false,
    val isDoorModuleActive: Boolean = false,
    val isMaintRequestConfirmationMessageLineActive: Boolean = false,
    val isMaintRequestResidentPhoneRequired: Boolean = false,
    val isMaintRequestUrgencyFieldActive: Boolean = false,
    val latitude: String? = null,
    val longitude: String? = null,
    val maintRequestConfirmationMessageLineText: String? = null,
    val managementCompany: ManagementCompany? = null,
    val name: String? = null,
    val pte: Int? = null,
    val phoneNumber: String? = null,
    val photo: Photo? = null,
    val state: String? = null,
    val zipCode: String? = null,
    val allowResidentsToAddRepairRequestPhotos: Boolean = false,
    val allowResidentsToDeleteRepairRequestPhotos: Boolean = false,
    val mobileModules: List<Module>? = null,
    val isUpdatingContactInfoAllowed: Boolean = false,
    val currencyCode: String? = null,
    val useInternationalPhoneFormat: Boolean = false,
    val timeZone: TimeZone = CalendarUtils.utcTimeZone,
    val postingDisclaimerText: String? = null,
    val locationId: String? = null,
    val userId: String? = null,
    val apiKey: String? = null,
    val alternateAuth: Boolean = false
) : Identifiable {

    // Maps field by field from BuildingOld, converting the nested company and photo through their
    // own constructors and leaving them null when absent. The time zone falls back to the device
    // default here, not to the UTC default of the primary constructor. Java's TimeZone.getTimeZone
    // returns GMT for an unrecognised id, so "America/Chicago" maps to that zone but a misspelled
    // id silently becomes GMT. The old usesAlternateAuth value lands in alternateAuth.
    constructor(blBuildingOld: BuildingOld) : this(
        localId = blBuildingOld.localId,
        remoteId = blBuildingOld.remoteId,
        address = blBuildingOld.address,
        city = blBuildingOld.city,
        country = blBuildingOld.country,
        isAllowedToChangeMaintenanceRequestStatus = blBuildingOld.isAllowedToChangeMaintenanceRequestStatus,
        isAllowedToSubmitMaintenanceRequests = blBuildingOld.isAllowedToSubmitMaintenanceRequests,
        isBulletinBoardModuleActive = blBuildingOld.isBulletinBoardModuleActive,
        isDoorModuleActive = blBuildingOld.isDoorModuleActive,
        isMaintRequestConfirmationMessageLineActive = blBuildingOld.isMaintRequestConfirmationMessageLineActive,
        isMaintRequestResidentPhoneRequired = blBuildingOld.isMaintRequestResidentPhoneRequired,
        isMaintRequestUrgencyFieldActive = blBuildingOld.isMaintRequestUrgencyFieldActive,
        latitude = blBuildingOld.latitude,
        longitude = blBuildingOld.longitude,
        maintRequestConfirmationMessageLineText = blBuildingOld.maintRequestConfirmationMessageLineText,
        managementCompany = blBuildingOld.managementCompany?.let(::ManagementCompany),
        name = blBuildingOld.name,
        pte = blBuildingOld.pte,
        phoneNumber = blBuildingOld.phoneNumber,
        photo = blBuildingOld.photo?.let(::Photo),
        state = blBuildingOld.state,
        zipCode = blBuildingOld.zipCode,
        allowResidentsToAddRepairRequestPhotos = blBuildingOld.allowResidentsToAddRepairRequestPhotos,
        allowResidentsToDeleteRepairRequestPhotos = blBuildingOld.allowResidentsToDeleteRepairRequestPhotos,
        mobileModules = blBuildingOld.mobileModules?.toList(),
        isUpdatingContactInfoAllowed = blBuildingOld.isUpdatingContactInfoAllowed,
        currencyCode = blBuildingOld.currencyCode,
        useInternationalPhoneFormat = blBuildingOld.useInternationalPhoneFormat,
        timeZone = blBuildingOld.timeZoneId?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault(),
        postingDisclaimerText = blBuildingOld.postingDisclaimerText,
        locationId = blBuildingOld.locationId,
        userId = blBuildingOld.userId,
        apiKey = blBuildingOld.apiKey,
        alternateAuth = blBuildingOld.usesAlternateAuth
    )

    /** Whether the building's web modules take the building user's (multi-auth) token instead of the main one. */
    fun usesAlternateAuth() = alternateAuth

    fun getCoordinates(): LatLng? =
        latitude.letIfNotBlank { lat ->
            longitude.letIfNotBlank { lng ->
                LatLng(lat.toDouble(), lng.toDouble())
            }
        }

    // Matches modules by comparing each type string with Module.Type.DELIVERY.value. A null or
    // empty module list yields false.
    fun hasDeliveryModule() =
        mobileModules?.any { it.type == Module.Type.DELIVERY.value } ?: false
}

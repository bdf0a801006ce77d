package com.welravia.mainapp.buildings.model

import com.welravia.mainapp.core.model.PhotoItem
import com.welravia.mainapp.modules.model.Module
import com.welravia.mainapp.requests.model.RequestCategory
import com.welravia.mainapp.unitlookup.model.Unit2
import io.realm.RealmList
import io.realm.RealmObject
import java.util.UUID

/**
 * A building the signed-in account may enter, as the old API's login returns it and Realm keeps it ("BLBuildingOld"):
 * the building's settings and the account's access to it (its user id there, whether it may log in, whether it is
 * the current one).
 */
open class BuildingOld(
    var localId: String = UUID.randomUUID().toString(),
    var remoteId: String? = null,
    var locationId: String? = null,
    var userId: String? = null,
    var apiKey: String? = null,
    var canLogin: Boolean = true,
    var usesAlternateAuth: Boolean = false,
    var isCurrent: Boolean = false,
    var name: String? = null,
    var address: String? = null,
    var city: String? = null,
    var country: String? = null,
    var state: String? = null,
    var zipCode: String? = null,
    var phoneNumber: String? = null,
    var latitude: String? = null,
    var longitude: String? = null,
    var managementCompany: String? = null,
    var pte: Int? = null,
    var photo: PhotoItem? = null,
    var isAllowedToChangeMaintenanceRequestStatus: Boolean = false,
    var isAllowedToSubmitMaintenanceRequests: Boolean = false,
    var isBulletinBoardModuleActive: Boolean = false,
    var isDoorModuleActive: Boolean = false,
    var isMaintRequestConfirmationMessageLineActive: Boolean = false,
    var isMaintRequestResidentPhoneRequired: Boolean = false,
    var isMaintRequestUrgencyFieldActive: Boolean = false,
    var maintRequestConfirmationMessageLineText: String? = null,
    var allowResidentsToAddRepairRequestPhotos: Boolean = false,
    var allowResidentsToDeleteRepairRequestPhotos: Boolean = false,
    var mobileModules: RealmList<Module>? = null,
    var isUpdatingContactInfoAllowed: Boolean = false,
    var currencyCode: String? = null,
    var useInternationalPhoneFormat: Boolean = false,
    var timeZoneId: String? = null,
    var postingDisclaimerText: String? = null,
    /** The repair categories and the signed-in occupant's unit, sent with the building's data (V2/Data). */
    var maintenanceCategories: RealmList<RequestCategory>? = null,
    var unit: Unit2? = null
) : RealmObject() {

    val id: String
        get() = localId

    val isLoginAllowed: Boolean
        get() = canLogin
}

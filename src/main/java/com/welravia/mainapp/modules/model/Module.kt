package com.welravia.mainapp.modules.model

/**
 * One of the building's modules (a feature the building offers): its type, as id and as name,
 * its title, the page it opens and its icon.
 */
data class Module(
    val id: Int = 0,
    val typeId: Int? = null,
    val type: String? = null,
    val name: String? = null,
    val title: String? = null,
    val url: String? = null,
    val iconUrl: String? = null
) {

    /** The module kinds: the portal's type id and type name of each. */
    enum class Type(val id: Int, val value: String) {
        AMENITY_RESERVATIONS(1, "AmenityReservations"),
        CAR_VALET(2, "CarValet"),
        MY_ACCOUNT(3, "MyAccount"),
        LIBRARY(4, "Library"),
        PAYMENTS(5, "Payments"),
        REFER_A_FRIEND(6, "ReferAFriend"),
        COUNT_ME_IN(7, "CountMeIn"),
        RESIDENT_ID(8, "ResidentId"),
        CUSTOM(9, "Custom"),
        LOCAL_OFFERS(10, "LocalOffers"),
        LOCAL_BUSINESSES(11, "LocalBusinesses"),
        SERVICES(12, "Services"),
        MAINT_REQUEST(13, "MaintenanceRequests"),
        BULLETIN_BOARD(14, "BulletinBoard"),
        FRONT_DESK(15, "FrontDeskInstructions"),
        DELIVERY(16, "Deliveries"),
        EVENTS_CALENDAR(17, "EventsCalendar"),
        SANDO(18, "ServicesAndOffers");

        companion object {
            fun fromId(id: Int?): Type? = values().firstOrNull { it.id == id }
            fun fromValue(value: String?): Type? = values().firstOrNull { it.value == value }
        }
    }
}

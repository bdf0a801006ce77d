/*
 * Pairs of functions turn each enum into its name and back, and lists into JSON text and back,
 * through a single shared Gson instance. The reverse functions differ on names they don't know.
 * DeviceCategory, DoorCodeDetailType and NotificationPreferenceType fall back to an UNKNOWN
 * constant, while the two valueOf readers throw. Null handling also varies from pair to pair.
 */
package com.sollarix.core.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sollarix.core.model.assortment.Assortment
import com.sollarix.core.model.device.DeviceCategory
import com.sollarix.core.model.doorcode.DoorCodeDetailType
import com.sollarix.core.model.notification.NotificationCategory
import com.sollarix.core.model.notification.NotificationPreferenceType
import com.sollarix.core.model.trigger.RoutineTriggerType

/**
 * Column conversions of the database: enums by name, lists as JSON text.
 */
class Converters {
    private val gson = Gson()

    fun fromDeviceCategory(category: DeviceCategory?): String? = category?.name

    /**
     * Null stays null, but an unknown name becomes UNKNOWN; for example, a stored "FOO" reads back
     * as DeviceCategory.UNKNOWN.
     */
    fun toDeviceCategory(value: String?): DeviceCategory? =
        value?.let { name -> DeviceCategory.values().firstOrNull { it.name == name } ?: DeviceCategory.UNKNOWN }

    fun fromStringList(list: List<String>?): String? = list?.let { gson.toJson(it) }

    /**
     * A null column reads back as an empty list, so a list saved as null does not come back as
     * null.
     */
    fun toStringList(value: String?): List<String> =
        value?.let { gson.fromJson<List<String>>(it, object : TypeToken<List<String>>() {}.type) } ?: emptyList()

    fun fromDetailType(type: DoorCodeDetailType?): String? = type?.name

    /**
     * A null input also yields UNKNOWN, since no enum name equals null.
     */
    fun toDetailType(value: String?): DoorCodeDetailType =
        DoorCodeDetailType.values().firstOrNull { it.name == value } ?: DoorCodeDetailType.UNKNOWN

    fun categoryToString(category: NotificationCategory?): String? = category?.name

    /**
     * valueOf throws IllegalArgumentException for a name outside the enum, unlike the firstOrNull
     * lookups; the same holds for stringToRoutineTriggerType.
     */
    fun stringToCategory(value: String?): NotificationCategory? = value?.let { NotificationCategory.valueOf(it) }

    fun preferenceTypeToString(type: NotificationPreferenceType?): String? = type?.name

    fun stringToPreferenceType(value: String?): NotificationPreferenceType =
        NotificationPreferenceType.values().firstOrNull { it.name == value } ?: NotificationPreferenceType.UNKNOWN

    fun routineTriggerTypeToString(type: RoutineTriggerType?): String? = type?.name

    fun stringToRoutineTriggerType(value: String?): RoutineTriggerType? = value?.let { RoutineTriggerType.valueOf(it) }

    fun fromAssortmentList(list: List<Assortment>?): String? = list?.let { gson.toJson(it) }

    /**
     * Unlike toStringList, a null column stays null here.
     */
    fun toAssortmentList(value: String?): List<Assortment>? =
        value?.let { gson.fromJson<List<Assortment>>(it, object : TypeToken<List<Assortment>>() {}.type) }
}

/*
 * Turns SDK devices into app items by testing their features in a fixed order, then groups those
 * items by room for the control list, the accessory picker and the trigger list. The reverse path
 * runs through featureValues, which pairs an edited item's values with the device's features to
 * build pending scene and routine actions. toIotaItem replays existing actions onto copies of a
 * device's features before mapping, so the item shows the values those actions set. The map*
 * builders leave the owner and action ids null. The toPending* builders fill the owner id and
 * reuse the id of an action already on the same feature.
 */
package com.welravia.mainapp.sollarix.model

import com.sollarix.core.model.action.PendingRoutineAction
import com.sollarix.core.model.action.PendingSceneAction
import com.sollarix.core.model.action.RoutineAction
import com.sollarix.core.model.action.SceneAction
import com.sollarix.core.model.device.DeviceCategory
import com.sollarix.core.model.device.DeviceWithFeatures
import com.sollarix.core.model.feature.Feature
import com.sollarix.core.model.room.RoomWithDevices
import java.util.Date

/**
 * Maps the SDK's devices, rooms and actions to the app's items, and the items back to the
 * pending actions that scenes and routines send. Feature values and item values share one scale.
 */
object SollarixMapper {

    /** The device as the app's item, or null for a device the app doesn't control. */
    fun toIdentifiedItem(dwf: DeviceWithFeatures): IdentifiedItem? {
        val device = dwf.device
        val name = device.name ?: ""
        // The first matching feature decides the type. A device with a thermostat mode feature is
        // a thermostat even if it also has a lock or level feature. A level feature is tested
        // before on/off, so a device with both becomes an ADJUSTABLE light.
        dwf.findThermostatModeFeature()?.let { mode ->
            val modes = parseValues(mode.values)
            val fan = dwf.findThermostatFanModeFeature()
            // Missing set point, temperature or fan features read as 0. parseValues reads both
            // "[\"Off\",\"Heat\",\"Cool\"]" and "Off, Heat, Cool" as [Off, Heat, Cool]. The mode
            // is then clamped into that list, so a stored 5 becomes 2. An empty list keeps the
            // bound at 0 through maxOf, so any mode becomes 0.
            return Thermostat(
                device.id, name,
                heatSetValue = dwf.findThermostatHeatSetPointFeature()?.value?.toInt() ?: 0,
                coolSetValue = dwf.findThermostatCoolSetPointFeature()?.value?.toInt() ?: 0,
                currentTemperature = dwf.findThermostatCurrentTemperatureFeature()?.value?.toInt() ?: 0,
                thermostatMode = (mode.value?.toInt() ?: 0).coerceIn(0, maxOf(modes.size - 1, 0)),
                thermostatModes = modes,
                fanMode = fan?.value?.toInt() ?: 0,
                fanModes = parseValues(fan?.values)
            )
        }
        dwf.findLockFeature()?.let { return Lock(device.id, name, it.value ?: 0f) }
        dwf.findFanFeature()?.let { return Fan(device.id, name, it.value ?: 0f) }
        dwf.findDoorSensorFeature()?.let { return DoorSensor(device.id, name, it.value ?: 0f) }
        dwf.findLevelFeature()?.let { return Light(device.id, name, it.value ?: 0f, Light.Type.ADJUSTABLE) }
        dwf.findOnOffLightOutletFeature()?.let {
            // An on/off feature means an outlet when its type name is "Outlet" or the device's
            // category is OUTLET or PLUG_IN_OUTLET. Anything else with that feature is a SIMPLE
            // light.
            val isOutlet = it.featureTypeName == "Outlet" || device.category == DeviceCategory.OUTLET ||
                    device.category == DeviceCategory.PLUG_IN_OUTLET
            return if (isOutlet) Outlet(device.id, name, it.value ?: 0f)
            else Light(device.id, name, it.value ?: 0f, Light.Type.SIMPLE)
        }
        // A device with none of the tested features yields null, and the room builders below drop
        // it with mapNotNull.
        return null
    }

    /**
     * Every room is kept, even one whose devices all map to null, so a room can carry an empty
     * action list.
     */
    fun toRoomItems(rooms: List<RoomWithDevices>): List<SollarixControlItem> = rooms.map { room ->
        SollarixControlItem(room.room.id, room.room.name, room.devices.mapNotNull { toIdentifiedItem(it) })
    }

    /**
     * Unlike the control list, a room is dropped here when nothing is left. That happens once
     * excluded ids are removed and items that are not an IotaItem are skipped. Each remaining
     * group gets its own mutable list.
     */
    fun toAccessoryGroups(rooms: List<RoomWithDevices>, excludedDevices: Set<Long>): List<AccessoryGroup> =
        rooms.mapNotNull { room ->
            val accessories = room.devices
                .filter { it.device.id !in excludedDevices }
                .mapNotNull { toIdentifiedItem(it) as? IotaItem }
            if (accessories.isEmpty()) null
            else AccessoryGroup(room.room.id, room.room.name, accessories.toMutableList())
        }

    /**
     * Lists devices with at least one trigger tag, an unnamed one as an empty name. Every room is
     * kept, even with no such device.
     */
    fun toIotaSummaries(rooms: List<RoomWithDevices>): List<IotaSummary> = rooms.map { room ->
        IotaSummary(room.room.id, room.room.name,
            room.devices.filter { it.device.triggerTags.isNotEmpty() }.map { it.device.name ?: "" })
    }

    /** The item as it stands after the given actions, or null for a device the app doesn't control. */
    fun toIotaItem(dwf: DeviceWithFeatures, actions: List<Any>): IotaItem? {
        // Builds a feature id to value map from routine and scene actions. Other types and actions
        // without a feature are skipped. toMap keeps the last action when two name the same
        // feature.
        val values = actions.mapNotNull {
            when (it) {
                is RoutineAction -> it.feature?.let { f -> f to it.value }
                is SceneAction -> it.feature?.let { f -> f to it.value }
                else -> null
            }
        }.toMap()
        // The values go onto copies of the features inside a new DeviceWithFeatures. The dwf
        // passed in keeps its own feature list.
        val withActions = DeviceWithFeatures(dwf.device).apply {
            features = dwf.features.map { f -> values[f.id]?.let { f.copy(value = it) } ?: f }
        }
        return toIdentifiedItem(withActions) as? IotaItem
    }

    /**
     * When parseTime returns null, the current date and time is used instead.
     */
    fun stringToDate(value: String): Date = DateFormatUtils.parseTime(value) ?: Date()

    /**
     * Routine id and action id stay null here; toPendingRoutineActions is the builder that fills
     * them.
     */
    fun mapRoutineAccessory(item: IotaItem, dwf: DeviceWithFeatures): List<PendingRoutineAction> =
        featureValues(item, dwf).map { (feature, value) ->
            PendingRoutineAction(dwf.device.id, null, null, feature.id, value)
        }

    /**
     * Same as mapRoutineAccessory, for scene actions, with both ids null.
     */
    fun mapSceneAccessory(item: IotaItem, dwf: DeviceWithFeatures): List<PendingSceneAction> =
        featureValues(item, dwf).map { (feature, value) ->
            PendingSceneAction(dwf.device.id, null, null, feature.id, value)
        }

    /** Pending actions for the routine, each carrying the id of the current action on its feature. */
    fun toPendingRoutineActions(item: IotaItem, dwf: DeviceWithFeatures, routineId: Long,
                                currentActions: List<RoutineAction>): List<PendingRoutineAction> =
        featureValues(item, dwf).map { (feature, value) ->
            val current = currentActions.find { it.feature == feature.id }
            // current?.id is null when the routine has no action on that feature yet.
            PendingRoutineAction(dwf.device.id, routineId, current?.id, feature.id, value)
        }

    /**
     * Exposes the nested object as a property, reachable as SollarixMapper.sceneActionMapper.
     */
    val sceneActionMapper = SceneActionMapper

    object SceneActionMapper {
        /** Pending actions for the scene, each carrying the id of the current action on its feature. */
        fun toPendingActions(item: IotaItem, dwf: DeviceWithFeatures, sceneId: Long,
                             currentActions: List<SceneAction>): List<PendingSceneAction> =
            featureValues(item, dwf).map { (feature, value) ->
                val current = currentActions.find { it.feature == feature.id }
                // As for routines, the action id is null when the scene has no action on that
                // feature.
                PendingSceneAction(dwf.device.id, sceneId, current?.id, feature.id, value)
            }
    }

    /** The features that the item sets, with the values it sets them to. */
    private fun featureValues(item: IotaItem, dwf: DeviceWithFeatures): List<Pair<Feature, Float>> {
        // A thermostat writes mode, heat, cool and fan mode, but not its current temperature. An
        // ADJUSTABLE light writes its level feature, and a SIMPLE light writes the on/off feature.
        // Any other item writes nothing. For example, a thermostat in mode 1 with heat 20 gives
        // (mode, 1f) and (heat, 20f) first.
        val pairs = when (item) {
            is Thermostat -> listOf(
                dwf.findThermostatModeFeature() to item.thermostatMode.toFloat(),
                dwf.findThermostatHeatSetPointFeature() to item.heatSetValue.toFloat(),
                dwf.findThermostatCoolSetPointFeature() to item.coolSetValue.toFloat(),
                dwf.findThermostatFanModeFeature() to item.fanMode.toFloat()
            )
            is Light -> listOf(
                (if (item.type == Light.Type.ADJUSTABLE) dwf.findLevelFeature() else dwf.findOnOffLightOutletFeature())
                        to item.value
            )
            is Outlet -> listOf(dwf.findOnOffLightOutletFeature() to item.value)
            is Fan -> listOf(dwf.findFanFeature() to item.value)
            is Lock -> listOf(dwf.findLockFeature() to item.value)
            else -> emptyList()
        }
        // Features the device lacks are dropped, so a thermostat without a fan mode feature yields
        // three pairs.
        return pairs.mapNotNull { (feature, value) -> feature?.let { it to value } }
    }

    /** A feature's list of values, given as "a,b,c" or as a JSON array of strings. */
    private fun parseValues(values: String?): List<String> =
        values?.trim()?.removePrefix("[")?.removeSuffix("]")
            ?.split(",")?.map { it.trim().trim('"') }?.filter { it.isNotEmpty() }
            ?: emptyList()
}

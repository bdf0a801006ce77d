/*
 * Holds fixed lists of device categories that decide which devices may act as routine triggers,
 * routine actions, scene actions, direct controls or on/off toggles, plus two trigger tag strings.
 * Each list is built once at class load. A static getter exposes each list and returns that same
 * shared instance, not a copy.
 */
package com.sollarix.core.model.device;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class DeviceKt {

    public static final String DEVICE_TRIGGER_TAG_ENTRYWAY_SWITCH = "Entryway Switch";
    public static final String DEVICE_TRIGGER_TAG_ENTRYWAY_DOOR = "Entryway Door";

    /**
     * Unlike the action lists, triggers include LOCK but leave out both thermostat categories.
     */
    private static final List<DeviceCategory> DEVICE_ALLOWED_ROUTINE_TRIGGER_CATEGORIES = CollectionsKt.listOf(DeviceCategory.OUTLET, DeviceCategory.PLUG_IN_OUTLET, DeviceCategory.SWITCH, DeviceCategory.MOTION_SWITCH, DeviceCategory.DIMMER, DeviceCategory.MOTION_DIMMER, DeviceCategory.LOCK, DeviceCategory.RGB, DeviceCategory.FAN);

    /**
     * Same content as the scene action list, though the two are separate list instances.
     */
    private static final List<DeviceCategory> DEVICE_ALLOWED_ROUTINE_ACTION_CATEGORIES = CollectionsKt.listOf(DeviceCategory.OUTLET, DeviceCategory.PLUG_IN_OUTLET, DeviceCategory.SWITCH, DeviceCategory.MOTION_SWITCH, DeviceCategory.DIMMER, DeviceCategory.MOTION_DIMMER, DeviceCategory.THERMOSTAT, DeviceCategory.ENERGEX_THERMOSTAT, DeviceCategory.RGB, DeviceCategory.FAN);

    private static final List<DeviceCategory> DEVICE_ALLOWED_SCENE_ACTION_CATEGORIES = CollectionsKt.listOf(DeviceCategory.OUTLET, DeviceCategory.PLUG_IN_OUTLET, DeviceCategory.SWITCH, DeviceCategory.MOTION_SWITCH, DeviceCategory.DIMMER, DeviceCategory.MOTION_DIMMER, DeviceCategory.THERMOSTAT, DeviceCategory.ENERGEX_THERMOSTAT, DeviceCategory.RGB, DeviceCategory.FAN);

    /**
     * The widest list. It adds THIRD_PARTY_LOCK and SALTO_LOCK, which appear in no other list
     * here, while BLINDS, MOTION_SENSOR, LEAK_SENSOR, DOOR and UNKNOWN are in none of the lists.
     */
    private static final List<DeviceCategory> DEVICE_ALLOWED_CONTROL_CATEGORIES = CollectionsKt.listOf(DeviceCategory.OUTLET, DeviceCategory.PLUG_IN_OUTLET, DeviceCategory.SWITCH, DeviceCategory.MOTION_SWITCH, DeviceCategory.DIMMER, DeviceCategory.MOTION_DIMMER, DeviceCategory.THERMOSTAT, DeviceCategory.ENERGEX_THERMOSTAT, DeviceCategory.LOCK, DeviceCategory.THIRD_PARTY_LOCK, DeviceCategory.RGB, DeviceCategory.FAN, DeviceCategory.SALTO_LOCK);

    /**
     * Holds only the four outlet and switch categories; dimmers, RGB and FAN are excluded even
     * though they are in the control list.
     */
    private static final List<DeviceCategory> DEVICE_TOGGLEABLE_CATEGORIES = CollectionsKt.listOf(DeviceCategory.OUTLET, DeviceCategory.PLUG_IN_OUTLET, DeviceCategory.SWITCH, DeviceCategory.MOTION_SWITCH);

    public static final List<DeviceCategory> getDEVICE_ALLOWED_CONTROL_CATEGORIES() {
        return DEVICE_ALLOWED_CONTROL_CATEGORIES;
    }

    public static final List<DeviceCategory> getDEVICE_ALLOWED_ROUTINE_ACTION_CATEGORIES() {
        return DEVICE_ALLOWED_ROUTINE_ACTION_CATEGORIES;
    }

    public static final List<DeviceCategory> getDEVICE_ALLOWED_ROUTINE_TRIGGER_CATEGORIES() {
        return DEVICE_ALLOWED_ROUTINE_TRIGGER_CATEGORIES;
    }

    public static final List<DeviceCategory> getDEVICE_ALLOWED_SCENE_ACTION_CATEGORIES() {
        return DEVICE_ALLOWED_SCENE_ACTION_CATEGORIES;
    }

    public static final List<DeviceCategory> getDEVICE_TOGGLEABLE_CATEGORIES() {
        return DEVICE_TOGGLEABLE_CATEGORIES;
    }

}

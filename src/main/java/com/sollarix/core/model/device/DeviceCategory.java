/*
 * Pairs each device category with its string form, which getDeviceCategoryString returns.
 */
package com.sollarix.core.model.device;

/**
 * Represents a device category, paired with its string form.
 */
public enum DeviceCategory {
    OUTLET("OUTLET"),
    PLUG_IN_OUTLET("PLUG_IN_OUTLET"),
    SWITCH("SWITCH"),
    MOTION_SWITCH("MOTION_SWITCH"),
    DIMMER("DIMMER"),
    MOTION_DIMMER("MOTION_DIMMER"),
    THERMOSTAT("THERMOSTAT"),
    /**
     * The string form differs from the constant name here and for THIRD_PARTY_LOCK and SALTO_LOCK,
     * so matching a string against name() would miss these three.
     */
    ENERGEX_THERMOSTAT("ENERGEX"),
    LOCK("LOCK"),
    THIRD_PARTY_LOCK("3RD_PARTY_LOCK"),
    BLINDS("BLINDS"),
    MOTION_SENSOR("MOTION_SENSOR"),
    LEAK_SENSOR("LEAK_SENSOR"),
    RGB("RGB"),
    DOOR("DOOR"),
    FAN("FAN"),
    SALTO_LOCK("SALTO_SVN"),
    UNKNOWN("UNKNOWN");

    private final String deviceCategoryString;

    DeviceCategory(String deviceCategoryString) {
        this.deviceCategoryString = deviceCategoryString;
    }

    public final String getDeviceCategoryString() {
        return deviceCategoryString;
    }

}

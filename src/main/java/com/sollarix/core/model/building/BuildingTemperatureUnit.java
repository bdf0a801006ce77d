package com.sollarix.core.model.building;

/**
 * Represents the temperature units of a building
 */
public enum BuildingTemperatureUnit {
    F,
    C,
    /**
     * Value for a building unit that is neither F nor C.
     */
    UNKNOWN
}

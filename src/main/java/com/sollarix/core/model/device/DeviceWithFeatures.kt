/*
 * Pairs a Device with its features and looks up particular features by three attributes: feature
 * type name, event type name and whether the type is settable. Each find method passes fixed lists
 * to findFeatureForTypes, which returns the first feature that matches all three, or null. The
 * features list must be assigned after construction and before any lookup, equals or hashCode
 * call.
 */
package com.sollarix.core.model.device

import com.sollarix.core.model.feature.Feature

data class DeviceWithFeatures(val device: Device) {
    /**
     * Set outside the constructor, so data-class equals, hashCode and copy would skip it, and a
     * copy starts without it; the overrides below add it back. Reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var features: List<Feature>

    fun findThermostatModeFeature(): Feature? {
        return findFeatureForTypes(
            featureTypes = listOf("ThermostatMode"),
            eventTypes = listOf("ThermostatMode")
        )
    }

    fun findThermostatFanModeFeature(): Feature? {
        return findFeatureForTypes(
            featureTypes = listOf("FanMode"),
            eventTypes = listOf("FanMode")
        )
    }

    fun findThermostatHeatSetPointFeature(): Feature? {
        return findFeatureForTypes(
            featureTypes = listOf("HeatSetPoint"),
            eventTypes = listOf("Temperature")
        )
    }

    fun findThermostatCoolSetPointFeature(): Feature? {
        return findFeatureForTypes(
            featureTypes = listOf("CoolSetPoint"),
            eventTypes = listOf("Temperature")
        )
    }

    /**
     * Unlike the set-point lookups, this one requires featureTypeSettable to be false, so a
     * settable CurrentTemperature feature is not returned.
     */
    fun findThermostatCurrentTemperatureFeature(): Feature? {
        return findFeatureForTypes(
            featureTypes = listOf("CurrentTemperature"),
            eventTypes = listOf("Temperature"),
            featureTypeSettable = false
        )
    }

    fun findThermostatSetPointFeature(): Feature? {
        return findFeatureForTypes(
            featureTypes = listOf("Set Point"),
            eventTypes = listOf("Temperature")
        )
    }

    /**
     * Either type name matches. A Light feature with an OnOff event is found here, while
     * findLevelFeature needs a Light feature with a Level event.
     */
    fun findOnOffLightOutletFeature(): Feature? {
        return findFeatureForTypes(
            featureTypes = listOf(
                "Outlet",
                "Light"
            ),
            eventTypes = listOf("OnOff")
        )
    }

    fun findLevelFeature(): Feature? {
        return findFeatureForTypes(
            featureTypes = listOf("Light"),
            eventTypes = listOf("Level")
        )
    }

    fun findFanFeature(): Feature? {
        return findFeatureForTypes(
            featureTypes = listOf("Fan"),
            eventTypes = listOf("Level")
        )
    }

    fun findBrightnessFeature(): Feature? {
        return findFeatureForTypes(
            featureTypes = listOf("Brightness"),
            eventTypes = listOf("Level")
        )
    }

    fun findDoorSensorFeature(): Feature? {
        return findFeatureForTypes(
            featureTypes = listOf("Door State"),
            eventTypes = listOf("OnOff"),
            featureTypeSettable = false
        )
    }

    fun findLockFeature(): Feature? {
        return findFeatureForTypes(
            featureTypes = listOf("Lock"),
            eventTypes = listOf("OnOff")
        )
    }

    fun findOnlineFeature(): Feature? {
        return findFeatureForTypes(
            featureTypes = listOf("Online"),
            eventTypes = listOf("OnOff"),
            featureTypeSettable = false
        )
    }

    fun findMotionSensorFeature(): Feature? {
        return findFeatureForTypes(
            featureTypes = listOf("Motion"),
            eventTypes = listOf("OnOff"),
            featureTypeSettable = false
        )
    }

    fun findRgbColorListFeature(): Feature? {
        return findFeatureForTypes(
            featureTypes = listOf("Color List"),
            eventTypes = listOf("List")
        )
    }

    /**
     * Both names must match exactly, including case. When several features match, the earliest in
     * the list wins, and an empty list gives null.
     */
    fun findFeatureForTypes(
        featureTypes: List<String>,
        eventTypes: List<String>,
        featureTypeSettable: Boolean = true
    ): Feature? =
        features.find {
            featureTypes.contains(it.featureTypeName)
                    && eventTypes.contains(it.eventTypeName)
                    && it.featureTypeSettable == featureTypeSettable
        }

    override fun equals(other: Any?): Boolean {
        return if (other is DeviceWithFeatures) {
            // Features are compared by list equality, so element order matters.
            this.device == other.device && this.features == other.features
        } else {
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        // Combines both parts as device times 31 plus features, so instances that are equal by
        // equals also hash alike.
        return device.hashCode() * 31 + features.hashCode()
    }
}

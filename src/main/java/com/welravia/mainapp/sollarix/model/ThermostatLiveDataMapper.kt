/*
 * Turns a device into live data that pairs its thermostat item with a summary of the device's
 * room. It combines a constant value with the room lookup from the room repository, so the pair
 * updates whenever the room lookup emits.
 */
package com.welravia.mainapp.sollarix.model

import androidx.lifecycle.LiveData
import com.welravia.mainapp.core.utils.combineLatestLiveData
import com.welravia.mainapp.core.utils.getSollarixCore
import com.welravia.mainapp.core.utils.liveDataOf
import com.welravia.mainapp.core.utils.map
import com.sollarix.core.model.device.DeviceWithFeatures

/**
 * Maps plain device data into thermostat iota items for getThermostat for the sollarix lib.
 */
internal object ThermostatLiveDataMapper : (
        DeviceWithFeatures) -> LiveData<Pair<Thermostat, SollarixControlItem?>> {

    override fun invoke(features: DeviceWithFeatures):
            LiveData<Pair<Thermostat, SollarixControlItem?>> = toThermostatLiveData(features)

    /**
     * The cast throws unless SollarixMapper returns a Thermostat for this device. A device without
     * a room queries room id -1, and the pair's second value is null while the room resource holds
     * no data.
     */
    internal fun toThermostatLiveData(features: DeviceWithFeatures):
            LiveData<Pair<Thermostat, SollarixControlItem?>> =
            combineLatestLiveData(
                    liveDataOf(SollarixMapper.toIdentifiedItem(features) as Thermostat),
                    getSollarixCore().roomRepository.getRoom(features.device.room ?: -1, false)
                            .map(RoomSummaryMapper)
            )
}

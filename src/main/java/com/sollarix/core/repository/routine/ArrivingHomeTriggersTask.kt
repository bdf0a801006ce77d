/*
 * Builds arriving-home triggers off the main thread from a unit's rooms. findMotionAndEntrywayDoor
 * returns a door and a motion-sensor list. When both exist, the list is non-empty and the door has
 * a door-sensor feature, the task adds one door trigger and one trigger for each sensor with a
 * motion feature. It then sets the trigger type and list on the shared routine. Any other case
 * posts an error. Every result goes through postValue because this runs on an executor thread.
 */
package com.sollarix.core.repository.routine

import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.device.DeviceWithFeatures
import com.sollarix.core.model.room.RoomWithDevices
import com.sollarix.core.model.routine.PendingRoutine
import com.sollarix.core.model.trigger.PendingRoutineTrigger
import com.sollarix.core.model.trigger.RoutineTriggerType

internal class ArrivingHomeTriggersTask(private val mapper: ArrivingHomeRoomsMapper, private val rooms: List<RoomWithDevices>) : Runnable {

    override fun run() {
        val lookup = mapper.lookup
        val (entrywayDoor, motionSensors) = lookup.routineRepository.findMotionAndEntrywayDoor(rooms)

        if (entrywayDoor != null && motionSensors != null && motionSensors.isNotEmpty()) {
            val triggers = ArrayList<PendingRoutineTrigger>()

            // If the door has no door sensor feature, the task ends here and an error is reported.
            val entrywayDoorBoolFeature = entrywayDoor.findDoorSensorFeature() ?: run {
                lookup.resultLiveData.postValue(Resource.error<PendingRoutine>(
                        "Unit does not support arriving home routine.", lookup.routine,
                        SollarixErrorCode.UNKNOWN_ERROR_CODE
                ))
                return
            }
            // Door trigger: value 1f, flag false, operator "EQ". The room falls back to -1L when
            // the device has none.
            triggers.add(
                    PendingRoutineTrigger(entrywayDoor.device.id, entrywayDoor.device.room ?: -1L, null,
                            entrywayDoorBoolFeature.id, 1f, false,
                            "EQ")
            )

            // Sensors without a motion feature are skipped without error, so the list can end up
            // holding only the door trigger.
            for (deviceWithFeatures: DeviceWithFeatures in motionSensors) {
                val motionSensor = deviceWithFeatures.findMotionSensorFeature()
                if (motionSensor != null) {
                    // Motion triggers use value 0f and flag true, the opposite of the door
                    // trigger's 1f and false.
                    triggers.add(
                            PendingRoutineTrigger(deviceWithFeatures.device.id,
                                    deviceWithFeatures.device.room ?: -1L, null, motionSensor.id, 0f, true,
                                    "EQ")
                    )
                }
            }
            // This writes to the same routine object that the lookup passes into its error
            // resources, so every caller sees one mutated instance.
            lookup.routine.routineTriggerTypeField = RoutineTriggerType.ROUTINE_TRIGGER_TYPE_ARRIVING_HOME
            lookup.routine.triggerList = triggers
            lookup.resultLiveData.postValue(Resource.success(lookup.routine))

        } else {
            // Also reached when the motion-sensor list is null or empty, even if a door was found.
            lookup.resultLiveData.postValue(Resource.error<PendingRoutine>(
                    "Unit does not support arriving home routine.", lookup.routine,
                    SollarixErrorCode.UNKNOWN_ERROR_CODE
            ))
        }
    }

}

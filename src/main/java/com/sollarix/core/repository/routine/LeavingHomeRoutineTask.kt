/*
 * Builds a leaving-home routine from a unit's rooms and is queued on the disk executor by
 * RoomsLoadMapper. It asks the repository for the entryway switch and door and builds one trigger
 * for each device. When both are usable, it writes the trigger type and list into the pending
 * routine held two parents up and posts that routine as success. A missing device or feature posts
 * the same unsupported error, which carries the routine.
 */
package com.sollarix.core.repository.routine

import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.room.RoomWithDevices
import com.sollarix.core.model.trigger.PendingRoutineTrigger
import com.sollarix.core.model.trigger.RoutineTriggerType

internal class LeavingHomeRoutineTask(
    private val parent: RoomsLoadMapper,
    private val rooms: List<RoomWithDevices>
) : Runnable {
    override fun run() {
        val switchAndDoor = parent.parent.repository.findEntrywaySwitchAndDoor(
            rooms
        )
        val switchFeatures = switchAndDoor.first
        val doorFeatures = switchAndDoor.second
        if (null != switchFeatures && null != doorFeatures) {
            val triggers = mutableListOf<PendingRoutineTrigger>()
            // The on/off light or outlet feature is preferred, and a level feature is the
            // fallback, so a switch with only a level feature still qualifies.
            var powerSwitch = switchFeatures.findOnOffLightOutletFeature()
            if (null == powerSwitch) {
                powerSwitch = switchFeatures.findLevelFeature()
            }
            if (null == powerSwitch) {
                // With no usable switch feature the task posts an error and returns.
                postUnsupported()
                return
            }
            // The switch trigger matches when the chosen feature's value equals 0 and passes false
            // for the boolean argument. A device with no room is sent with room -1.
            triggers.add(
                PendingRoutineTrigger(
                    switchFeatures.device.id,
                    switchFeatures.device.room ?: -1L,
                    null,
                    powerSwitch.id,
                    0F,
                    false,
                    "EQ"
                )
            )
            // A door device without a door sensor feature also posts an error and returns, and the
            // switch trigger built above is dropped.
            val doorSensor = doorFeatures.findDoorSensorFeature() ?: run {
                postUnsupported()
                return
            }
            // The door trigger matches when the sensor value equals 1 and, unlike the switch
            // trigger, passes true for the boolean argument.
            triggers.add(
                PendingRoutineTrigger(
                    doorFeatures.device.id,
                    doorFeatures.device.room ?: -1L,
                    null,
                    doorSensor.id,
                    1F,
                    true,
                    "EQ"
                )
            )
            // The routine is changed in place, so the success Resource wraps the same instance
            // that UnitIdRoomsMapper holds.
            parent.parent.routine.routineTriggerTypeField =
                RoutineTriggerType.ROUTINE_TRIGGER_TYPE_LEAVING_HOME
            parent.parent.routine.triggerList = triggers
            parent.parent.liveData.postValue(Resource.success(parent.parent.routine))
        } else {
            postUnsupported()
        }
    }

    /**
     * All three unsupported cases share this error. It uses postValue, so it can be called from
     * the executor thread.
     */
    private fun postUnsupported() {
        parent.parent.liveData.postValue(
            Resource.error(
                "Unit does not support leaving home routine.",
                parent.parent.routine,
                SollarixErrorCode.UNKNOWN_ERROR_CODE
            )
        )
    }
}

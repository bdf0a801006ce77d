/*
 * Describes a thermostat's settings, with the selected mode looked up by index in thermostatModes
 * and turned into text for scene labels and routine kinds. Both text methods pick a format by mode
 * name the same way, differing only in string resources and in getKind adding the device name. The
 * Parcel methods write and read the same ten fields in one fixed order.
 */
package com.welravia.mainapp.sollarix.model

import android.os.Parcel
import android.os.Parcelable
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getFormattedString
import java.util.Locale

data class Thermostat(override val id: Long, override val name: String, var heatSetValue: Int = 0,
                 var coolSetValue: Int = 0, val currentTemperature: Int = 0, var thermostatMode: Int = 0,
                 val thermostatModes: List<String> = emptyList(), var fanMode: Int = 0,
                 val fanModes: List<String> = emptyList(), var triggerRuleIsAbove: Boolean = false
) : IdentifiedItem, IotaItem, ManualTrigger {

    override fun getLabel(): String {
        // thermostatMode must be a valid index into thermostatModes; with the default empty list
        // this throws.
        val currentMode = thermostatModes[thermostatMode]

        // Branch order decides mixed names: a mode starting with Auto shows both set points, and a
        // name containing both Heat and Cool, such as Heat Cool, uses heatSetValue. Matching
        // ignores case.
        return when {
            currentMode.lowercase(Locale.getDefault()).startsWith("Auto", ignoreCase = true) -> {
                R.string.sollarix_scene_action_thermostat_set_to_auto.getFormattedString(currentMode, heatSetValue, coolSetValue)
            }
            currentMode.contains("Heat", ignoreCase = true) -> {
                R.string.sollarix_scene_action_thermostat_set_to_degree.getFormattedString(currentMode, heatSetValue)
            }
            currentMode.contains("Cool", ignoreCase = true) -> {
                R.string.sollarix_scene_action_thermostat_set_to_degree.getFormattedString(currentMode, coolSetValue)
            }
            else -> {
                R.string.sollarix_scene_action_thermostat_set_to_mode.getFormattedString(currentMode)
            }
        }
    }

    override fun getKind(): String {
        // Same rules as getLabel, with the device name as the first format argument.
        val currentMode = thermostatModes[thermostatMode]

        return when {
            currentMode.lowercase(Locale.getDefault()).startsWith("Auto", ignoreCase = true) -> {
                R.string.sollarix_routine_action_thermostat_set_to_auto.getFormattedString(name, currentMode, heatSetValue, coolSetValue)
            }
            currentMode.contains("Heat", ignoreCase = true) -> {
                R.string.sollarix_routine_action_thermostat_set_to_degree.getFormattedString(name, currentMode, heatSetValue)
            }
            currentMode.contains("Cool", ignoreCase = true) -> {
                R.string.sollarix_routine_action_thermostat_set_to_degree.getFormattedString(name, currentMode, coolSetValue)
            }
            else -> {
                R.string.sollarix_routine_action_thermostat_set_to_mode.getFormattedString(name, currentMode)
            }
        }
    }

    /**
     * Always empty for a thermostat.
     */
    override val summary: String
        get() = ""

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeInt(heatSetValue)
        parcel.writeInt(coolSetValue)
        parcel.writeInt(currentTemperature)
        parcel.writeInt(thermostatMode)
        parcel.writeStringList(thermostatModes)
        parcel.writeInt(fanMode)
        parcel.writeStringList(fanModes)
        // The flag is stored as 1 or 0 and read back as nonzero.
        parcel.writeInt(if (triggerRuleIsAbove) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Thermostat> {
        override fun createFromParcel(parcel: Parcel): Thermostat {
            // Positional arguments follow the write order in writeToParcel; a null name or list
            // read back throws at !!.
            return Thermostat(parcel.readLong(), parcel.readString()!!, parcel.readInt(), parcel.readInt(),
                    parcel.readInt(), parcel.readInt(), parcel.createStringArrayList()!!, parcel.readInt(),
                    parcel.createStringArrayList()!!, parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Thermostat?> {
            return arrayOfNulls(size)
        }
    }
}

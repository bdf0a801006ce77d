package com.welravia.mainapp.sollarix.model

/**
 * A room with the names of the devices in it that can trigger a routine.
 */
data class IotaSummary(val id: Long, val name: String, val triggers: List<String>)

package com.welravia.mainapp.sollarix.model

/**
 * A room with the accessories that can be added to a scene or routine.
 */
data class AccessoryGroup(val id: Long, val name: String, val accessories: MutableList<IotaItem>) {
    fun copy(): AccessoryGroup = AccessoryGroup(id, name, accessories.toMutableList())
}

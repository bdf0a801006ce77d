/*
 * Holds a named, identified sensor whose float value can be changed.
 */
package com.welravia.mainapp.sollarix.model

data class DoorSensor(
    override val id: Long,
    override val name: String,
    override var value: Float
) : IdentifiedItem, Dimmable

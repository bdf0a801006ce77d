package com.welravia.mainapp.sollarix.model

/**
 * A room of the control list, with the devices that can be controlled in it.
 */
class SollarixControlItem(val id: Long, val name: String, val actions: List<IdentifiedItem>)

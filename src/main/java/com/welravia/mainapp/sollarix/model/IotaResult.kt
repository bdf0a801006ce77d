package com.welravia.mainapp.sollarix.model

/**
 * Which routine triggers the current unit can use: any motion, entry door, arriving home and
 * leaving home.
 */
class IotaResult(
    val isEnabled: Boolean,
    val isOpen: Boolean,
    val isArrivingHomeAvailable: Boolean,
    val isLeavingHomeAvailable: Boolean
)

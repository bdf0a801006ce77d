package com.welravia.mainapp.sollarix.model

/**
 * Which routine triggers the current unit can use: any motion, entry door, arriving home and
 * leaving home.
 */
class IotaResult(
    val isMotionAvailable: Boolean,
    val isDoorAvailable: Boolean,
    val isArrivingHomeAvailable: Boolean,
    val isLeavingHomeAvailable: Boolean
)

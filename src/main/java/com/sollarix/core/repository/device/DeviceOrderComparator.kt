/*
 * Orders DeviceWithFeatures items (any other type fails the cast) by the integer the map holds for
 * each device id's string form; ids with no entry become null, and the given comparator places
 * those.
 */
package com.sollarix.core.repository.device

import com.sollarix.core.model.device.DeviceWithFeatures

class DeviceOrderComparator<T>(private val comparator: Comparator<Int?>, private val map: Map<String, Int>) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val deviceWithFeaturesO1 = o1 as DeviceWithFeatures
        val sceneOrderO1 = map[deviceWithFeaturesO1.device.id.toString()]

        val deviceWithFeaturesO2 = o2 as DeviceWithFeatures
        val sceneOrderO2 = map[deviceWithFeaturesO2.device.id.toString()]

        return comparator.compare(sceneOrderO1, sceneOrderO2)
    }
}

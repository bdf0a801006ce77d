/*
 * Pairs an access point with a mutable flag for whether its row is expanded.
 */
package com.welravia.mainapp.home.view.adapters

import com.welravia.mainapp.home.model.AccessPoint

class AccessPointItem(
    val accessPoint: AccessPoint,
    var expanded: Boolean
)

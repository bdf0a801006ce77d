/*
 * Reports a tap on an access point by the point's id.
 */
package com.welravia.mainapp.home.view.adapters

interface AccessPointListener {
    fun onAccessPointSelected(accessPointId: String)
}

/*
 * Declares the directions dialog's command to open a map for an address.
 */
package com.welravia.mainapp.direction.view

import com.arellomobile.mvp.MvpView

interface DirectionView : MvpView {
    fun startMapActivity(address: String?)
}

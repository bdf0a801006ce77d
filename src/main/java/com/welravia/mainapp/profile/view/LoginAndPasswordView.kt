/*
 * The presenter shows the current occupant through it and forwards a change-password tap.
 */
package com.welravia.mainapp.profile.view

import com.arellomobile.mvp.MvpView
import com.welravia.mainapp.unitlookup.model.Occupant

/** The login-and-password tab. */
interface LoginAndPasswordView : MvpView {
    fun showOccupant(occupant: Occupant)
    fun onChangePasswordClicked()
}

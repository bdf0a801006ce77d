package com.welravia.mainapp.profile.presenter

import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.profile.view.LoginAndPasswordView
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository

/** The login-and-password tab: shows the occupant's login and opens the change-password form. */
class LoginAndPasswordPresenter : BasePresenter<LoginAndPasswordView>() {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        UnitLookupRepository.instance.getCurrentOccupant()?.let { view.showOccupant(it) }
    }

    /** The change-password row was tapped. */
    fun updateView() {
        view.onChangePasswordClicked()
    }
}

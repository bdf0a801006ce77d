package com.welravia.mainapp.web.view.contract

import com.arellomobile.mvp.MvpView
import com.welravia.mainapp.modules.model.Module
import com.welravia.mainapp.unitlookup.model.Occupant

/**
 * The web view screen, as WebViewPresenter drives it: a module's page with its token, or a URL.
 */
interface FragmentHost : MvpView {
    fun showModule(occupant: Occupant?, module: Module, authToken: String?)
    fun loadWebUrl(webUrl: String)
}

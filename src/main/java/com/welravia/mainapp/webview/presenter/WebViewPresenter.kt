package com.welravia.mainapp.webview.presenter

import com.welravia.authorization.oauth.OAuthManager
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.web.ui.view.FragmentHost
import com.welravia.mainapp.modules.model.Module
import com.welravia.mainapp.modules.model.ModuleRepository
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository
import io.reactivex.p
import io.reactivex.w.f_2
import io.reactivex.w.k_2
import org.koin.core.KoinComponent
import org.koin.core.inject

class WebViewPresenter() : BasePresenter<FragmentHost>(), KoinComponent {

    private val oauthManager: OAuthManager by inject()

    /**
     * For each module emitted for this building, pairs it with the current token and shows it with
     * the selected unit.
     */
    constructor(buildingId: Int) : this() {
        addDisposable(
                ModuleRepository
                        .observeModule(buildingId.toString())
                        .b().a(io.reactivex.a0.a.b())
                        .a(k_2<Module, p<Pair<Module, String?>>> {
                            // The selected building decides which token is handed to the page
                            val selectedBuilding = BuildingRepository.selectedBuilding()
                            // The alternate token is used only when a building is selected and
                            // that building uses alternate auth. With no selection, the default
                            // token is used.
                            val token = if (selectedBuilding != null && selectedBuilding.usesAlternateAuth()) {
                                oauthManager.alternateToken()
                            } else {
                                oauthManager.defaultToken()
                            }
                            // A missing token stays null inside the pair.
                            p.b(Pair(it, token?.value()))
                        })
                        .a(io.reactivex.v.b.a.a()).a(
                                f_2<Pair<Module, String?>> {
                                    viewState.showModule(UnitLookupRepository.selectedUnit(), it.first, it.second)
                                },

                                f_2<Throwable> { }
                        )
        )
    }

    /**
     * Loads the given URL straight away, with no module or token lookup.
     */
    constructor(webUrl: String) : this() {
        viewState.loadUrl(webUrl)
    }


}

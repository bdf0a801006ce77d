/*
 * Presenter that shows either a module page with an access token or a plain web page, depending on
 * which secondary constructor built it. The building-id constructor subscribes immediately to that
 * module's stream. For each module it chooses the alternate or default OAuth token from the
 * selected building. It then sends the current occupant, module and token value to the view on the
 * main thread. The URL constructor only stores the address, which onFirstViewAttach loads later.
 */
package com.welravia.mainapp.webview.presenter

import com.welravia.authorization.oauth.OAuthManager
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.web.view.contract.FragmentHost
import com.welravia.mainapp.modules.model.Module
import com.welravia.mainapp.modules.model.ModuleRepository
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class WebViewPresenter() : BasePresenter<FragmentHost>(), KoinComponent {

    private val oauthManager: OAuthManager by inject()

    constructor(buildingId: Int) : this() {
        addDisposable(
                ModuleRepository
                        .observeModule(buildingId.toString())
                        .distinctUntilChanged().subscribeOn(Schedulers.io())
                        .flatMapSingle(Function<Module, Single<Pair<Module, String?>>> {
                            // The selected building decides which token is handed to the page
                            val selectedBuilding = BuildingRepository.selectedBuilding()
                            val token = if (selectedBuilding != null && selectedBuilding.usesAlternateAuth()) {
                                oauthManager.alternateToken()
                            } else {
                                oauthManager.defaultToken()
                            }
                            // The token may be null, in which case a null value goes to
                            // showModule.
                            Single.just(Pair(it, token?.value))
                        })
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(
                                Consumer<Pair<Module, String?>> {
                                    viewState.showModule(UnitLookupRepository.getCurrentOccupant(), it.first, it.second)
                                },

                                Consumer<Throwable> { }
                        )
        )
    }

    constructor(webUrl: String) : this() {
        this.webUrl = webUrl
    }

    /**
     * This is set only by the URL constructor; after the building-id constructor it stays null and
     * nothing is loaded on attach.
     */
    private var webUrl: String? = null

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        webUrl?.let { viewState.loadWebUrl(it) }
    }


}

/*
 * Presenter for a building picker that searches buildings as the user types and logs in to the
 * chosen one. Typed text goes into querySubject. After the first view attach, each distinct query
 * is sent to BuildingRepository.searchBuildings, and only the newest result list reaches
 * showBuildings. Selecting a building runs a login request with a progress indicator around it. On
 * HTTP 403 it re-authorizes with the stored credentials. Both subscriptions are registered with
 * the base presenter through addDisposable(s).
 */
package com.welravia.mainapp.login.presenter

import com.welravia.clancyquay.R
import com.welravia.core.network.RetrofitException
import com.welravia.mainapp.BLApplication
import com.welravia.mainapp.authorization.AuthorizationRepository
import com.welravia.mainapp.buildings.model.BuildingOld
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.core.model.ModelManager
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.login.view.BuildingsView
import com.welravia.mainapp.network.BLClient
import io.reactivex.BackpressureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.net.HttpURLConnection

class BuildingsPresenter : BasePresenter<BuildingsView>() {

    /**
     * Starts as "", so the subscription made in onFirstViewAttach runs one search with an empty
     * query straight away, because a BehaviorSubject replays its latest value to each new
     * subscriber.
     */
    private val querySubject = BehaviorSubject.createDefault<String>("")

    /**
     * Logs in to the given building. If it is already the current building, navigates to main instead.
     * Shows an error if login to the building is not allowed or fails; on 403 the authorization is refreshed.
     */
    fun selectBuilding(building: BuildingOld) {
        // Skip if building is currently selected
        if (BuildingRepository.getCurrentBuilding()?.id?.equals(building.id) == true) {
            viewState.hideContent() // refer to Main activity
            return
        }

        if (!building.isLoginAllowed) {
            // Show loginNotAllowed error
            viewState.showToast(R.string.error_building_login_not_allowed.getString())
            return
        }

        // Show loading dialog
        val disposable = BLClient.loginUnit(building)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                viewState.setProgressVisible(true)
            }
            .doFinally(Action {
                viewState.setProgressVisible(false)
            })
            .subscribe({
                viewState.hideContent()
            }, {
                // Errors that are not RetrofitException give a null code and fall to the else
                // branch, which shows the generic error.
                val code = (it as? RetrofitException)?.errorCode
                when (code) {
                    // A 403 shows no toast; it only starts a new authorization.
                    HttpURLConnection.HTTP_FORBIDDEN -> {
                        refreshAuthorization()
                    }
                    else -> viewState.showToast(R.string.error_unknown.getString())
                }
            })
        addDisposable(disposable)
    }

    /**
     * Falls back to empty strings when no username or password is stored; both the success and
     * error results are ignored.
     */
    private fun refreshAuthorization() {
        AuthorizationRepository.authorize(
            ModelManager.usernameStore.value ?: "",
            ModelManager.passwordStore.value ?: ""
        )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({}, {})
    }

    fun onLogoutClicked() {
        BLApplication.logout()
    }

    fun onSearchTextChanged(text: String) {
        // Trimming makes "abc" and "abc " the same value, so distinctUntilChanged drops the second
        // one and no repeat search runs.
        querySubject.onNext(text.trim())
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        val disposable = querySubject.distinctUntilChanged()
            .toFlowable(BackpressureStrategy.LATEST)
            .switchMap {
                BuildingRepository.searchBuildings(it, it)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(viewState::showBuildings)
        addDisposables(disposable)
    }

    fun initSentry() {
        BLApplication.initSentry()
    }
}

package com.welravia.mainapp.login.presenter

import com.welravia.clancyquay.R
import com.welravia.authorization.oauth.OAuthError
import com.welravia.core.network.RetrofitException
import com.welravia.mainapp.authorization.AuthorizationRepository
import com.welravia.mainapp.buildings.model.Building
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.buildings.model.UserAuthorization
import com.welravia.mainapp.core.model.ModelManager
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.getIntArray
import com.welravia.mainapp.login.view.LoginView
import com.welravia.mainapp.network.BLClient
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.util.Calendar
import java.util.concurrent.TimeUnit

class LoginPresenter : BasePresenter<LoginView>() {

    private var username: String? = null

    private var password: String? = null

    // True when both username and password are filled in
    private val hasCredentials
        get() = !username.isNullOrBlank() && !password.isNullOrBlank()

    /**
     * Written to ModelManager.canSubmitStore only when login succeeds.
     */
    private var canSubmit = true

    fun setPassword(password: String?) {
        this.password = password
        viewState.setLoginButtonEnabled(hasCredentials)
    }

    fun setCanSubmit(canSubmit: Boolean) {
        this.canSubmit = canSubmit
    }

    fun setUsername(username: String?) {
        this.username = username
        viewState.setLoginButtonEnabled(hasCredentials)
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.setCopyright(R.string.login_copyright.getFormattedString(Calendar.getInstance().get(Calendar.YEAR)))
        viewState.setVersion(R.string.login_version.getFormattedString("3.5.5", 454))
        viewState.setLoginButtonEnabled(false)
        viewState.showProgress(false)

        // An empty array hides the logos, and a single logo is shown without rotation. Two or more
        // start a ticker that moves to the next logo every 3 seconds, with the first move after 3
        // seconds.
        R.array.logo_array.getIntArray().let {
            if (it.isEmpty()) {
                viewState.setLogoImages(false)
            } else {
                viewState.setLogoImages(true, it)
                if (it.size > 1) {
                    val intervalFlowable = Flowable.interval(3, 3, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                viewState.moveToNextLogo()
                            }
                    // Registered with the base presenter so the ticker is disposed together with
                    // the presenter's other subscriptions.
                    addDisposables(intervalFlowable)
                }
            }
        }
    }

    fun onForgotPasswordClicked() {
        viewState.openForgotLogin()
    }

    fun onContactSupport() {
        viewState.openCommentsPage()
    }

    fun openComments() {
        viewState.openCommentsPage()
    }

    fun setServer() {
        viewState.openServerSelection()
    }

    fun login() {
        // Null fields become "", so the blank check below catches both null and whitespace-only
        // input such as "  ".
        val username = username ?: ""
        val password = password ?: ""

        if (username.isBlank() || password.isBlank()) {
            return
        }
        viewState.showProgress(true)
        viewState.setLoginButtonEnabled(false)
        val disposable = BLClient.login(username, password)
            .flatMap {
                BLClient.fetchDeviceIdentity()
            }
            .delay(1, TimeUnit.SECONDS)
            .flatMap {
                AuthorizationRepository.authorize(username, password)
            }
            .flatMap {
                // The result count picks the screen. One building is stored as the current
                // building and gives 1, so onLoginSucceeded runs. Three buildings give 3, so
                // account selection opens. A null or empty list gives 0, so the empty-buildings
                // message is shown.
                val buildings = it.authorizedBuildings
                val hasResidentBuildings = it.occupant != null
                if (buildings?.size == 1) {
                    val building = buildings.first()!!
                    val b = Building(building)
                    BuildingRepository.setCurrentBuilding(b)
                    // With an occupant present, user info must load before success is reported;
                    // its result is then replaced by 1.
                    if (hasResidentBuildings) {
                        val userId = b.userId
                        // A missing userId becomes an UNEXPECTED RetrofitException, so the error
                        // path clears all data and shows the generic error.
                        if (userId != null) {
                            BLClient.getUserInfo(userId)
                                .flatMap {
                                    Single.just(1)
                                }
                        } else {
                            // UserId not returned from authorize API
                            Single.error<Int>(RetrofitException.unexpectedError(IllegalArgumentException("UserId in AuthorizedBuilding must not be null")))
                        }
                    } else {
                        // No residence buildings
                        Single.just(1)
                    }
                } else {
                    // buildings?.size < 1 || buildings?.size > 1
                    Single.just(buildings?.size ?: 0)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                viewState.showProgress(false)
                // The login button stays disabled after success; only the error path re-enables
                // it.
                ModelManager.canSubmitStore.store(canSubmit)
                when {
                    it == 1 -> viewState.onLoginSucceeded()
                    it > 1 -> viewState.openAccountSelection()
                    else -> viewState.showMessage(R.string.error_empty_buildings.getString())
                }
            }, {
                // Clear data if exception
                BuildingRepository.setCurrentBuilding(null)
                ModelManager.INSTANCE.clearAll()

                // use closes the Realm instance once the delete transaction finishes.
                Realm.getDefaultInstance().use { realm ->
                    realm.executeTransaction {
                        it.delete(UserAuthorization::class.java)
                    }
                }
                BLClient.clearSession()

                val e = it as RetrofitException
                viewState.showProgress(false)
                // Re-enables the button that was disabled when the request started, so the user
                // can retry.
                viewState.setLoginButtonEnabled(true)
                val error = when (e.kind) {
                    // An OAuth invalid_grant error shows the invalid-credentials text. Other OAuth
                    // codes, or causes that are not OAuthError, fall back to the exception
                    // description and then to the generic error.
                    RetrofitException.Kind.HTTP -> {
                        ((e.cause as? OAuthError)?.error?.let {
                            when (it) {
                                OAuthError.ErrorType.INVALID_GRANT.value -> R.string.error_invalid_credentials.getString()
                                else -> null
                            }
                        } ?: e.localizedDescription)
                            ?: R.string.error_unknown.getString()
                    }
                    RetrofitException.Kind.UNEXPECTED -> R.string.error_unknown.getString()
                    RetrofitException.Kind.NETWORK -> R.string.no_connectivity_text.getString()
                }
                viewState.showMessage(error)
            })
        addDisposable(disposable)
    }

    fun openPrivacyPolicy() {
        viewState.openWebPage(R.string.privacy_policy_url.getString(), R.string.login_privacy_policy.getString())
    }

    fun openTermsAndConditions() {
        viewState.openWebPage(R.string.terms_and_conditions_url.getString(), R.string.login_terms_and_conditions.getString())
    }

    fun goBack() {
        viewState.close()
    }
}

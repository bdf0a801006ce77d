/*
 * Keeps the user's login session. Username and password, emailed codes or OAuth authorization
 * codes are exchanged for tokens through the API services, stored through AuthPairDao or
 * OAuthCredentialsDao, and loggedInStateLiveData is kept in step. Each stored token gets a refresh
 * posted on a Handler for its expiry, and that refresh hands off to the computation executor,
 * where refreshAuth renews the token or calls logout. Logout first asks the server to drop this
 * mobile device, then wipes every injected DAO, preference file and other repository's LiveData
 * before notifying the listener.
 */
package com.sollarix.core.repository.auth

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Base64

import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import com.google.gson.JsonParser
import com.sollarix.core.access.AuthApi
import com.sollarix.core.access.MobileDeviceApi
import com.sollarix.core.access.OAuthApi
import com.sollarix.core.dao.BuildingAccessOptionDao
import com.sollarix.core.dao.VirtualKeyAccessOptionDao
import com.sollarix.core.data.assortment.AssortmentDao
import com.sollarix.core.doorcode.DoorCodeDao
import com.sollarix.core.hub.HubDao
import com.sollarix.core.dao.integration.IntegrationDao
import com.sollarix.core.key.cache.MobileKeyDao
import com.sollarix.core.dao.oauth.OAuthCredentialsDao
import com.sollarix.core.dao.recent.RecentDao
import com.sollarix.core.data.residency.ResidencyDao
import com.sollarix.core.data.retention.DataRetentionPeriodDao
import com.sollarix.core.data.retention.UnitDataRetentionDao
import com.sollarix.core.executor.AppExecutors
import com.sollarix.core.livedata.api.ApiErrorResponse
import com.sollarix.core.livedata.api.ApiSuccessResponse
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.auth.AuthPair
import com.sollarix.core.model.device.DeviceWithFeatures
import com.sollarix.core.model.mqtt.MqttConnectionStatus
import com.sollarix.core.model.oauth.OAuthCredentials
import com.sollarix.core.model.residency.Residency
import com.sollarix.core.model.room.RoomWithDevices
import com.sollarix.core.model.routine.PendingRoutine
import com.sollarix.core.model.routine.Routine
import com.sollarix.core.model.scene.PendingScene
import com.sollarix.core.model.scene.Scene
import com.sollarix.core.model.trigger.PendingRoutineTriggerDeletion
import com.sollarix.core.model.virtualkey.PendingVirtualKey
import com.sollarix.core.repository.account.AccountDao
import com.sollarix.core.repository.action.RoutineActionDao
import com.sollarix.core.repository.action.SceneActionDao
import com.sollarix.core.repository.building.BuildingDao
import com.sollarix.core.repository.device.DeviceDao
import com.sollarix.core.repository.eventtype.EventTypeDao
import com.sollarix.core.repository.feature.FeatureDao
import com.sollarix.core.repository.guest.GuestDao
import com.sollarix.core.repository.notification.NotificationDao
import com.sollarix.core.repository.notification.NotificationPreferenceDao
import com.sollarix.core.repository.room.RoomDao
import com.sollarix.core.repository.routine.RecentRoutineDao
import com.sollarix.core.repository.routine.RoutineDao
import com.sollarix.core.repository.scene.SceneDao
import com.sollarix.core.repository.trigger.FeatureTypeTriggerDao
import com.sollarix.core.repository.trigger.RoutineTriggerDao
import com.sollarix.core.repository.unit.UnitDao
import com.sollarix.core.repository.virtualkey.VirtualKeyDao
import com.sollarix.core.service.request.MobileDeviceLogoutBody
import com.sollarix.core.service.request.RefreshBody
import com.sollarix.core.service.request.SetPasswordBody
import com.sollarix.core.service.response.AuthResponse
import com.sollarix.core.service.response.OAuthResponse
import com.sollarix.core.util.AuthTokenUtil
import com.sollarix.core.util.der.AwsIotKeystoreManager

import okhttp3.Credentials

import timber.log.Timber

/**
 * The DAOs, preferences and MutableLiveData of other repositories are injected so that logout can
 * reset all of them from one place. Posting null, or a success with null data, to those LiveData
 * is how their observers are cleared.
 */
class DefaultAuthRepository(
    private val context: Context,
    private val onLogoutListenerInterface: AuthRepository.OnLogoutListener,
    private val authService: AuthApi,
    private val oAuthService: OAuthApi,
    private val mobileDevicesService: MobileDeviceApi,
    private val accountDao: AccountDao,
    private val assortmentDao: AssortmentDao,
    private val authDao: AuthPairDao,
    private val buildingAccessOptionDao: BuildingAccessOptionDao,
    private val buildingDao: BuildingDao,
    private val dataRetentionPeriodDao: DataRetentionPeriodDao,
    private val deviceDao: DeviceDao,
    private val doorCodeDetailDao: DoorCodeDao,
    private val eventTypeDao: EventTypeDao,
    private val featureDao: FeatureDao,
    private val featureTypeTriggerDao: FeatureTypeTriggerDao,
    private val guestDao: GuestDao,
    private val hubDao: HubDao,
    private val integrationDao: IntegrationDao,
    private val notificationDao: NotificationDao,
    private val notificationPreferenceDao: NotificationPreferenceDao,
    private val oAuthDao: OAuthCredentialsDao,
    private val recentsDao: RecentDao,
    private val recentRoutineDao: RecentRoutineDao,
    private val residencyDao: ResidencyDao,
    private val roomDao: RoomDao,
    private val routineActionDao: RoutineActionDao,
    private val routineDao: RoutineDao,
    private val routineTriggerDao: RoutineTriggerDao,
    private val saltoSvnMobileKeyDao: MobileKeyDao,
    private val sceneActionDao: SceneActionDao,
    private val sceneDao: SceneDao,
    private val unitDao: UnitDao,
    private val unitDataRetentionDao: UnitDataRetentionDao,
    private val virtualKeyAccessOptionDao: VirtualKeyAccessOptionDao,
    private val virtualKeyDao: VirtualKeyDao,
    private val executorProvider: AppExecutors,
    private val deviceRepositoryOrderedFavoriteDevicesLiveData: MutableLiveData<Resource<List<DeviceWithFeatures>>>,
    private val featureRepositorySharedPreferences: SharedPreferences,
    private val featureRepositoryMqttConnectionStatusLiveData: MutableLiveData<Resource<MqttConnectionStatus>>,
    private val mobileDevicesRepositorySharedPreferences: SharedPreferences,
    private val roomRepositoryOrderedRoomsLiveData: MutableLiveData<Resource<List<RoomWithDevices>>>,
    private val routineRepositoryPendingRoutineLiveData: MutableLiveData<PendingRoutine>,
    private val routineRepositoryOrderedRoutinesLiveData: MutableLiveData<Resource<List<Routine>>>,
    private val sceneRepositoryPendingSceneLiveData: MutableLiveData<PendingScene>,
    private val sceneRepositoryOrderedScenesLiveData: MutableLiveData<Resource<List<Scene>>>,
    private val sceneRepositoryOrderedFavoriteScenesLiveData: MutableLiveData<Resource<List<Scene>>>,
    private val triggerRepositoryPendingRoutineTriggerDeletionsLiveData: MutableLiveData<List<PendingRoutineTriggerDeletion>>,
    private val unitRepositorySharedPreferences: SharedPreferences,
    private val unitRepositoryCurrentUnitIdLiveData: MutableLiveData<Resource<Long>>,
    private val unitRepositoryResidenciesForAvailableUnitsLiveData: MutableLiveData<Resource<List<Residency>>>,
    private val virtualKeyRepositoryPendingVirtualKeyLiveData: MutableLiveData<PendingVirtualKey>) : AuthRepository {

    init {
        // opens the repository's preferences file; the result is not kept
        context.getSharedPreferences("authRepositorySharedPreferences", Context.MODE_PRIVATE)
    }

    // Created on first use. Its first value says whether any token is stored, read on the disk
    // executor because the DAO calls block, so observers see nothing until that read posts.
    // Afterwards saveAuthSession and saveOAuthSession post true and logout posts false.
    private val loggedInStateLiveData: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>().apply {
            executorProvider.diskIO().execute { postValue(hasCredentials()) }
        }
    }
    // Bound to the looper of the thread that builds this repository, so construction throws on a
    // thread without one. Refresh runnables posted here run on that thread and only hand the work
    // on to the computation executor.
    private val handler: Handler = Handler(Looper.myLooper() ?: throw IllegalStateException("myLooper returned null"))

    // Sends the credentials as an HTTP Basic header: Credentials.basic("ann", "pw") gives "Basic "
    // followed by the Base64 of "ann:pw".
    override fun auth(username: String, password: String): LiveData<Resource<Boolean>> {
        val liveData = MutableLiveData<Resource<Boolean>>()
        // Each emission sets the one liveData and returns that same instance, so switchMap keeps a
        // single output. Any non-success, including an empty response, becomes an error holding
        // false, with the server's message and code for an ApiErrorResponse and UNKNOWN_ERROR_CODE
        // otherwise.
        return Transformations.switchMap(authService.tokenWithRefresh(Credentials.basic(username, password))) { c1 ->
            liveData.value =
                when (c1) {
                    is ApiSuccessResponse -> {
                        // The save is queued on the disk executor, so observers can see success
                        // before the pair is written. The save also schedules the JWT refresh.
                        saveAuthSession(username, c1.body)
                        Resource.success(true)
                    }
                    else -> Resource.error<Boolean>((c1 as? ApiErrorResponse)?.errorMessage,
                        false,
                        (c1 as? ApiErrorResponse)?.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
                }
            liveData
        }

    }

    // The service takes the code before the email address. The verify body's jwt and refresh are
    // copied into an AuthResponse so that saveAuthSession stores them with the email address as
    // username. Any non-success yields plain false, with no error detail.
    override fun authVerify(emailAddress: String, code: String): LiveData<Boolean> {
        val liveData = MutableLiveData<Boolean>()
        return Transformations.switchMap(authService.authVerify(code, emailAddress)) { c1 ->
            liveData.value =
                when (c1) {
                    is ApiSuccessResponse -> {
                        saveAuthSession(emailAddress,
                            c1.body.run { AuthResponse(jwt, refresh) })
                        true
                    }
                    else -> false
                }
            liveData
        }
    }

    // Completes an OAuth authorization-code grant, with the redirect URI percent-encoded by
    // Uri.encode. The client id and secret are stored with the tokens because refreshAuth needs
    // them for the refresh_token grant.
    override fun authWithToken(
        authCode: String, clientId: String, redirectUri: String,
        clientSecret: String
    ): LiveData<Resource<Boolean>> {
        val liveData = MutableLiveData<Resource<Boolean>>()
        return Transformations.switchMap(
            oAuthService.requestOAuthToken(authCode, clientId,
                "authorization_code", Uri.encode(redirectUri), clientSecret)) { c1 ->
            liveData.value =
                when (c1) {
                    is ApiSuccessResponse -> {
                        with(c1.body) {
                            saveOAuthSession(
                                accessToken, clientSecret, refreshToken, clientId)
                            // Here the delay comes from the response's expiresIn, not from the
                            // token itself as on the JWT path.
                            scheduleOAuthRefresh(this)
                        }
                        Resource.success(true)
                    }
                    else -> Resource.error<Boolean>((c1 as? ApiErrorResponse)?.errorMessage, false,
                        (c1 as? ApiErrorResponse)?.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
                }
            liveData
        }
    }

    override fun getAccountHasPassword(emailAddress: String, code: String): LiveData<Resource<Boolean>> {
        val liveData = MutableLiveData<Resource<Boolean>>()
        // HasPasswordMapper writes the account's password flag, or the error, into this liveData.
        return Transformations.switchMap(authService.getAccountInfo(code, emailAddress), HasPasswordMapper(liveData))
    }

    // Returns the same lazy instance every time, so all callers share one login state.
    override fun isLoggedIn(): LiveData<Boolean> = loggedInStateLiveData

    // Returns at once and does its work on the computation executor. The device logout is a
    // blocking network call made before the wipe is queued, so the stored token is still there to
    // authorise it. The listener is told only after every store has been cleared.
    override fun logout() {
        executorProvider.computation().execute {
            // nothing to clear without stored credentials
            if (!hasCredentials()) return@execute

            logoutMobileDevice()

            // Queued only after logoutMobileDevice returns, whether or not that call succeeded.
            executorProvider.diskIO().execute {
                accountDao.deleteAll()
                assortmentDao.deleteAll()
                authDao.deleteAll()
                buildingAccessOptionDao.deleteAll()
                buildingDao.deleteAll()
                dataRetentionPeriodDao.deleteAll()
                deviceDao.deleteAllDevices()
                doorCodeDetailDao.deleteAll()
                eventTypeDao.deleteAll()
                featureDao.deleteAll()
                featureTypeTriggerDao.deleteAll()
                guestDao.deleteAll()
                hubDao.deleteAll()
                integrationDao.deleteAll()
                notificationDao.deleteAll()
                notificationPreferenceDao.deleteAll()
                oAuthDao.deleteAll()
                recentsDao.deleteAll()
                residencyDao.deleteAll()
                roomDao.deleteAll()
                routineActionDao.deleteAll()
                routineDao.deleteAll()
                routineTriggerDao.deleteAll()
                recentRoutineDao.deleteAll()
                saltoSvnMobileKeyDao.clear()
                sceneActionDao.deleteAll()
                sceneDao.deleteAll()
                unitDao.deleteAll()
                unitDataRetentionDao.deleteAll()
                virtualKeyAccessOptionDao.deleteAll()
                virtualKeyDao.deleteAll()

                // List holders get a success with null data and pending-edit holders get null, so
                // the other repositories' observers drop the old account's data.
                deviceRepositoryOrderedFavoriteDevicesLiveData.postValue(Resource.success(null))
                featureRepositorySharedPreferences.edit().clear().apply()
                featureRepositoryMqttConnectionStatusLiveData.postValue(Resource.success(null))
                mobileDevicesRepositorySharedPreferences.edit().clear().apply()
                roomRepositoryOrderedRoomsLiveData.postValue(Resource.success(null))
                routineRepositoryPendingRoutineLiveData.postValue(null)
                routineRepositoryOrderedRoutinesLiveData.postValue(Resource.success(null))
                sceneRepositoryPendingSceneLiveData.postValue(null)
                sceneRepositoryOrderedScenesLiveData.postValue(Resource.success(null))
                sceneRepositoryOrderedFavoriteScenesLiveData.postValue(Resource.success(null))
                triggerRepositoryPendingRoutineTriggerDeletionsLiveData.postValue(null)
                unitRepositorySharedPreferences.edit().clear().apply()
                unitRepositoryCurrentUnitIdLiveData.postValue(Resource.success(null))
                unitRepositoryResidenciesForAvailableUnitsLiveData.postValue(Resource.success(null))
                virtualKeyRepositoryPendingVirtualKeyLiveData.postValue(null)

                // The AWS IoT keystore is deleted only when one exists.
                if (AwsIotKeystoreManager.hasKeystore(context)) {
                    AwsIotKeystoreManager.deleteKeystore(context)
                }

                // Passing null removes every pending callback on the handler, which cancels all
                // scheduled token refreshes so that none fires after logout.
                handler.removeCallbacksAndMessages(null)
                loggedInStateLiveData.postValue(false)
                // The listener runs on the network executor, after the login state has been posted
                // false.
                executorProvider.networkIO().execute { onLogoutListenerInterface.onLogoutProcessed() }
            }

        }
    }

    // Blocks on network and disk, so it must run off the main thread. An AuthPair wins over OAuth
    // credentials when both are stored. Returns true only when a new token was stored and the next
    // refresh scheduled. A thrown exception returns false without logging out, while an
    // unsuccessful response, a null body or no stored token falls through to logout.
    @WorkerThread
    override fun refreshAuth(): Boolean {
        val authPair = authDao.getAuthPair()
        val oAuthCredentials = oAuthDao.get()

        if (authPair != null) {
            val result = try {
                // Sends the stored username and refresh token. On success only the JWT is
                // replaced, so the stored refresh token stays the same.
                authService.refreshAuthToken(RefreshBody(authPair.username, authPair.refresh))
                    .execute()
            } catch (e: Exception) {
                Timber.e(e, "Error refreshing auth token: ")
                return false
            }
            if (result.isSuccessful) {
                result.body()?.let { body ->
                    authDao.updateJwt(body.jwt)

                    // The next refresh is timed from the new JWT's own exp claim.
                    scheduleJwtRefresh(body.jwt)
                    return true
                }
            }
        } else if (oAuthCredentials != null) {
            // Uses the refresh_token grant with the stored client id and secret. The response's
            // new refresh token replaces the stored one.
            val result = try {
                oAuthService.refreshOAuthToken(oAuthCredentials.refreshToken,
                    oAuthCredentials.clientId,
                    "refresh_token",
                    oAuthCredentials.clientSecret)
                    .execute()
            } catch (e: Exception) {
                Timber.e(e, "Error refreshing oAuth token: ")
                return false
            }
            if (result.isSuccessful) {
                result.body()?.let { body ->
                    saveOAuthSession(body.accessToken, oAuthCredentials.clientSecret,
                        body.refreshToken, oAuthCredentials.clientId)
                    scheduleOAuthRefresh(body)
                    return true
                }
            }
        }

        // no tokens, or the refresh was rejected: logout
        logout()
        return false
    }

    override fun sendPasswordResetEmail(emailAddress: String): LiveData<Boolean> {
        val liveData = MutableLiveData<Boolean>()
        // PasswordResetMapper reports true only for an empty response.
        return Transformations.switchMap(
            authService.sendPasswordResetEmail(emailAddress), PasswordResetMapper(liveData))
    }

    override fun sendWelcomeEmail(emailAddress: String): LiveData<Boolean> {
        val liveData = MutableLiveData<Boolean>()
        // WelcomeEmailMapper maps the response the same way, true only for an empty response.
        return Transformations.switchMap(authService.sendWelcomeEmail(emailAddress), WelcomeEmailMapper(liveData))
    }

    // Sets a new password with the emailed code. The response carries tokens, so success also logs
    // the user in with the email address as username. Failures carry the server's message and
    // code, or UNKNOWN_ERROR_CODE when the response is not an ApiErrorResponse.
    override fun setPassword(
        emailAddress: String,
        code: String,
        newPassword: String
    ): LiveData<Resource<Boolean>> {
        val liveData = MutableLiveData<Resource<Boolean>>()
        return Transformations.switchMap(
            authService.setPassword(SetPasswordBody(newPassword, emailAddress, code))) { c1 ->
            when (c1) {
                is ApiSuccessResponse -> {
                    saveAuthSession(emailAddress,
                        c1.body.run { AuthResponse(jwt, refresh) })
                    liveData.value = Resource.success(true)
                }
                else -> liveData.value = Resource.error((c1 as? ApiErrorResponse)?.errorMessage,
                    false,
                    (c1 as? ApiErrorResponse)?.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
            }
            liveData
        }
    }

    // Makes blocking DAO reads, so here it is called only from the disk and computation executors.
    // Either kind of stored token counts.
    private fun hasCredentials(): Boolean =
        authDao.getAuthPair() != null || oAuthDao.get() != null

    // Asks the server to unregister this device, using the ids the device and feature repositories
    // keep in their preferences. Skipped when both ids are missing or empty, or when there is no
    // access token. With mobileDeviceId "a" and iotClientId null, the call still goes out carrying
    // the null id. Failures are only logged, so logout carries on regardless.
    @WorkerThread
    private fun logoutMobileDevice() {
        val mobileDeviceId = mobileDevicesRepositorySharedPreferences.getString("mobileDeviceId", null)
        val iotClientId = featureRepositorySharedPreferences.getString("iotClientId", null)
        val accessToken = AuthTokenUtil.getAccessToken(authDao, oAuthDao)

        if ((mobileDeviceId.isNullOrEmpty() && iotClientId.isNullOrEmpty())
            || accessToken.isNullOrEmpty()
        ) {
            return
        }

        val result = try {
            mobileDevicesService.logoutMobileDevice("Bearer $accessToken",
                MobileDeviceLogoutBody(mobileDeviceId, iotClientId))
                .execute()
        } catch (e: Exception) {
            Timber.e("Error logging out mobile device: ${e.message}")
            return
        }
        if (!result.isSuccessful) {
            Timber.e("Error logging out mobile device: ${result.errorBody()?.string()}")
        }
    }

    private fun scheduleOAuthRefresh(oAuthResponse: OAuthResponse) {
        with(oAuthResponse) {
            // expiresIn is in seconds, so 3600 becomes a delay of 3,600,000 ms.
            val expiresInMillis = expiresIn * 1000L
            handler.postDelayed({
                // refreshAuth blocks, so it is moved off the handler's thread onto the computation
                // executor.
                executorProvider.computation().execute { refreshAuth() }
            }, expiresInMillis)
        }
    }

    // schedules a refresh for the moment given by the JWT's "exp" claim
    private fun scheduleJwtRefresh(jwt: String) {
        // A JWT has three dot-separated parts. Any other shape is ignored and no refresh is
        // scheduled.
        with(jwt.split(".")) {
            if (size != 3) return
            // The middle part is the payload, base64url-encoded JSON.
            JsonParser().parse(String(Base64.decode(this[1], Base64.URL_SAFE)))
                .asJsonObject.also {
                    // This return leaves scheduleJwtRefresh itself, since also is inline.
                    if (!it.has("exp")) return
                    // exp is in seconds since the epoch. With now at 1000 and exp at 1900, the
                    // refresh is posted 900,000 ms later. An exp that has already passed schedules
                    // nothing.
                    val nowSeconds = System.currentTimeMillis() / 1000
                    val expirySeconds = it.get("exp").asString.toLong()
                    if (expirySeconds > nowSeconds) {
                        this@DefaultAuthRepository.handler.postDelayed(
                            {
                                executorProvider.computation().execute { refreshAuth() }
                            }, (expirySeconds - nowSeconds) * 1000)
                    }
                }
        }
    }

    // Runs on the disk executor and posts the logged-in state before the write. deleteAll before
    // insert replaces any earlier pair, so only the new one is kept.
    private fun saveAuthSession(username: String, response: AuthResponse) {
        executorProvider.diskIO().execute {
            loggedInStateLiveData.postValue(true)

            authDao.deleteAll()
            authDao.insert(AuthPair(username, response.jwt, response.refresh))

            scheduleJwtRefresh(response.jwt)
        }
    }

    // Works like saveAuthSession but for OAuth tokens, and schedules no refresh: callers do that
    // with the full response.
    private fun saveOAuthSession(
        accessToken: String, clientSecret: String, refreshToken: String,
        clientId: String
    ) {
        executorProvider.diskIO().execute {
            loggedInStateLiveData.postValue(true)

            oAuthDao.deleteAll()
            oAuthDao.insert(
                OAuthCredentials(accessToken, clientSecret, refreshToken, clientId))
        }
    }
}

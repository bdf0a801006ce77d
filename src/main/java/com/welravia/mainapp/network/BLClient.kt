package com.welravia.mainapp.network

import android.os.Build
import android.preference.PreferenceManager
import com.welravia.authorization.oauth.AccessToken
import com.welravia.authorization.oauth.AuthTokenBag
import com.welravia.authorization.oauth.OAuthManager
import com.welravia.core.network.RetrofitException
import com.welravia.mainapp.buildings.model.Building
import com.welravia.mainapp.buildings.model.BuildingOld
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.core.model.DataStore
import com.welravia.mainapp.core.model.DeviceIdentity
import com.welravia.mainapp.core.model.DeviceRequestBody
import com.welravia.mainapp.core.model.ModelManager
import com.welravia.mainapp.core.utils.getApplicationContext
import com.welravia.mainapp.fcm.model.PropertyBetaStatus
import com.welravia.mainapp.network.errors.BLApiError
import com.welravia.mainapp.network.retrofit.BLApiService
import com.welravia.mainapp.network.retrofit.DeviceApi
import com.welravia.mainapp.network.retrofit.MainUserApiAuthenticator
import com.welravia.mainapp.network.retrofit.UserAuthHandler
import com.welravia.mainapp.networkold.retrofit.BLApiServiceOld
import com.welravia.mainapp.profile.model.PasswordUpdate
import io.reactivex.Single
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import retrofit2.HttpException
import retrofit2.Response

/**
 * The app's REST clients (the portal's OData API, its device API and the old API) and the user's session with them.
 *
 * The server is chosen by the developer settings ("environment_pref": LIVE or DEV, "branch_pref": a branch name,
 * in the default preferences) through ApiConfig; the system property "welravia.server.url", when set, is the
 * address of the server instead (the stand-in server on this machine in tests and at the start).
 */
object BLClient : KoinComponent {

    const val SERVER_URL_PROPERTY = "welravia.server.url"

    /** The old API sits under this path of the server. */
    private const val OLD_API_PATH = "legacy/api/v1/"

    /** The building data version the old API serves. */
    private const val BUILDING_DATA_VERSION = 2

    private val oAuthManager: OAuthManager
        get() = get()

    val instance: BLClient
        get() = this

    @Suppress("DEPRECATION")
    val config: BaseConfig? by lazy {
        val settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
        val environment = settings.getString("environment_pref", null)?.let { Environment.valueOf(it) } ?: Environment.LIVE
        ApiConfig(environment, settings.getString("branch_pref", null)?.let { Branch.fromName(it) })
    }

    val environment: Environment
        get() = config?.environment ?: Environment.LIVE

    /** The server's address, ending in "/". */
    val url: String
        get() = System.getProperty(SERVER_URL_PROPERTY)?.let { if (it.endsWith("/")) it else "$it/" } ?: config!!.url

    val deviceIdentityStore: DataStore<DeviceIdentity>
        get() = ModelManager.INSTANCE.deviceIdStorage

    val accessToken: AccessToken?
        get() = oAuthManager.accessToken

    lateinit var apiService: BLApiService
        private set

    private lateinit var deviceApi: DeviceApi

    lateinit var oldApiService: BLApiServiceOld
        private set

    /** Builds the clients for the server; the Application calls this at its start, once Koin runs. */
    fun start() {
        oAuthManager.baseUrl = url
        val userHandler = UserAuthHandler(MainUserApiAuthenticator(), deviceIdentityStore)
        apiService = BLApiService.create(url, userHandler, userHandler)
        deviceApi = DeviceApi.create(url, userHandler, userHandler)
        oldApiService = BLApiServiceOld.create(url + OLD_API_PATH)
    }

    fun getClient(): BLApiService = apiService

    fun getServices(): BLApiService = apiService

    // ---- tokens

    val clientBuildingRepository: BLClient
        get() = this

    /** The main user's token, by password grant. */
    fun requestTokenWithCredentials(username: String, password: String): Single<out AccessToken> {
        oAuthManager.baseUrl = url
        return oAuthManager.requestTokenWithCredentials(username, password)
    }

    /** The token of the account's user in one building (multi-auth). */
    fun requestTokenWithUserId(userId: String): Single<AccessToken> {
        oAuthManager.baseUrl = url
        return oAuthManager.requestTokenWithUserId(userId).map { it }
    }

    fun requestUserToken(username: String, password: String): Single<AccessToken> =
        requestTokenWithCredentials(username, password).map { it }

    fun requestBuildingToken(apiKey: String): Single<AccessToken> = requestTokenWithUserId(apiKey)

    // ---- session

    /** Keeps the credentials and gets the main user's token with them. */
    fun login(username: String, password: String): Single<AuthTokenBag> {
        ModelManager.usernameStore.store(username)
        ModelManager.passwordStore.store(password)
        oAuthManager.baseUrl = url
        return oAuthManager.requestTokenWithCredentials(username, password)
    }

    /** The device's id: the stored one, or a new one that the portal registers. */
    fun fetchDeviceIdentity(): Single<DeviceIdentity> =
        deviceIdentityStore.load()?.let { Single.just(it) }
            ?: deviceApi.registerDevice(DeviceRequestBody("Android", Build.MODEL))
                .doOnSuccess { deviceIdentityStore.store(it) }

    /** Signs the account's user in one building in (multi-auth). */
    fun getUserInfo(userId: String): Single<out AccessToken> = requestTokenWithUserId(userId)

    /** Makes the building current and signs its user in. */
    fun loginUnit(building: BuildingOld): Single<out Any> {
        BuildingRepository.setCurrentBuilding(Building(building))
        return building.userId?.let { getUserInfo(it) } ?: Single.just(building)
    }

    fun getBuilding(buildingId: String): Single<BuildingOld> = oldApiService.getBuildingDetails(BUILDING_DATA_VERSION)

    fun clearSession() = oAuthManager.clear()

    /** A refusal (its status code) fails as an unexpected RetrofitException, with the server's BLApiError as its cause. */
    fun updatePassword(passwordUpdate: PasswordUpdate): Single<Response<String>> = deviceApi.updatePassword(passwordUpdate)
        .map { response ->
            if (!response.isSuccessful) {
                val error = response.errorBody()?.charStream()?.let { BLApiService.gson.fromJson(it, BLApiError::class.java) }
                throw RetrofitException.unexpectedError(error ?: HttpException(response))
            }
            response
        }

    /** Whether the current building takes part in the push notifications beta. */
    fun checkIsPushNotificationsInBeta(): Single<PropertyBetaStatus> =
        apiService.isPropertyInBeta(BuildingRepository.currentBuilding?.remoteId?.toIntOrNull() ?: 0)
}

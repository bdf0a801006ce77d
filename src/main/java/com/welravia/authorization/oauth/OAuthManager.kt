package com.welravia.authorization.oauth

import android.content.Context
import com.google.gson.Gson
import com.welravia.authorization.AuthSession
import com.welravia.authorization.MainAuthenticationHandler
import com.welravia.authorization.MultiAuthAuthenticationHandler
import com.welravia.authorization.tokens.TokenService
import io.reactivex.Single
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Gets, refreshes and keeps the user's OAuth tokens: the main user's (password grant) and the multi-auth user's
 * (one building's user). Tokens are kept in the private preferences, so they outlive a restart. The token
 * endpoint and the token API live at baseUrl, which the app sets before the first call.
 */
class OAuthManager(private val authSession: AuthSession) : KoinComponent {

    private val gson: Gson by inject()
    private val context: Context by inject()
    private var scope: Scope? = null

    var baseUrl: String = ""
        set(value) {
            if (field != value) synchronized(this) { scope?.close(); scope = null }
            field = value
        }

    @Synchronized
    private fun oauthScope(): Scope =
        scope ?: getKoin().createScope("oauth_" + System.identityHashCode(this), named("oauth_scope")).also { scope = it }

    private val oAuthService: OAuthService
        get() = oauthScope().get { parametersOf(baseUrl) }

    private val tokenService: TokenService
        get() = oauthScope().get { parametersOf(baseUrl, HttpLoggingInterceptor()) }

    private val preferences
        get() = context.getSharedPreferences("private_storage_name", Context.MODE_PRIVATE)

    private val clientAuthorization: String
        get() = "Basic " + authSession.getClientCredentials()

    // ---- the stored tokens

    @Synchronized
    fun authTokenBag(): AuthTokenBag? =
        preferences.getString("oauth_token_bag_pref", null)?.let { gson.fromJson(it, AuthTokenBag::class.java) }

    @Synchronized
    fun multiAuthTokenBag(): MultiAuthTokenBag? =
        preferences.getString("oauth_multi_auth_token_bag_pref", null)?.let { gson.fromJson(it, MultiAuthTokenBag::class.java) }

    @Synchronized
    private fun store(bag: AuthTokenBag) {
        val key = if (bag is MultiAuthTokenBag) "oauth_multi_auth_token_bag_pref" else "oauth_token_bag_pref"
        preferences.edit().putString(key, gson.toJson(bag, bag.javaClass)).apply()
    }

    @Synchronized
    fun clear() {
        preferences.edit().remove("oauth_token_bag_pref").remove("oauth_multi_auth_token_bag_pref").apply()
    }

    /** The main user's token, as stored. */
    val accessToken: AccessToken?
        get() = authTokenBag()

    fun accessToken(): AccessToken? = authTokenBag()

    /** The main user's token while it has not expired. */
    fun userToken(): AccessToken? = authTokenBag()?.takeUnless { it.needsRefresh() }

    /** The multi-auth (building user's) token while it has not expired. */
    fun buildingToken(): AccessToken? = multiAuthTokenBag()?.takeUnless { it.needsRefresh() }

    fun defaultToken(): AccessToken? = userToken()

    fun alternateToken(): AccessToken? = buildingToken()

    /** A token for retrying a refused request: fetched, scoped or refreshed as needed. Blocks; not on the main thread. */
    fun getMainUserToken(): AccessToken? = MainAuthenticationHandler().getToken()

    fun getSubUserToken(): AccessToken? = MultiAuthAuthenticationHandler().getToken()

    // ---- the token endpoint

    /** Password grant. */
    fun requestTokenWithCredentials(username: String, password: String): Single<AuthTokenBag> =
        Single.defer {
            oAuthService.token(
                clientAuthorization,
                mapOf("grant_type" to "password", "username" to username, "password" to password, "scope" to authSession.getScope())
            )
        }.doOnSuccess { store(it) }

    /** The tokens of one user of a multi-auth login, asked for with the main user's token. */
    fun requestTokenWithUserId(userId: String): Single<MultiAuthTokenBag> =
        Single.defer {
            tokenService.getTokensForUser(userId, emptyMap())
        }.doOnSuccess { store(it) }

    fun refreshToken(token: AccessToken): Single<out AccessToken> =
        Single.defer {
            oAuthService.token(clientAuthorization, refreshFields(token))
        }.doOnSuccess { store(it) }

    fun refreshMultiAuthToken(token: AccessToken): Single<out AccessToken> =
        Single.defer {
            oAuthService.multiAuthToken(clientAuthorization, refreshFields(token))
        }.doOnSuccess { store(it) }

    private fun refreshFields(token: AccessToken) =
        mapOf("grant_type" to "refresh_token", "refresh_token" to ((token as? AuthTokenBag)?.refreshToken ?: ""))
}

/*
 * Tests how MainAuthenticationHandler gets a token in three cases. With stored credentials it
 * fetches a token and then refreshes it. A stored token whose payload lacks the needed scope leads
 * to a token with both scopes. A refused refresh ends the session. Each test stores a username and
 * password and calls getToken off the main thread. It then checks the result against the server's
 * AccessTokens and RefreshTokens records and against OAuthManager's token bag.
 */
package com.welravia.authorization

import android.content.Context
import android.util.Base64
import com.welravia.authorization.oauth.OAuthManager
import com.welravia.clancyquay.AppTest
import com.welravia.mainapp.core.model.ModelManager
import com.welravia.mainapp.login.view.viewcontrollers.activities.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

class OAuthTokenTest : AppTest() {
    /**
     * Resolved from Koin's global context on every access rather than captured once, so each read
     * sees the instance registered at that moment.
     */
    private val oAuthManager get() = GlobalContext.get().get<OAuthManager>()

    /** Runs [block] off the main thread, as the token handlers require, idling the main looper meanwhile. */
    private fun <T> offMain(block: () -> T): T {
        val result = Executors.newSingleThreadExecutor().submit(block)
        // Idles the main looper while polling, so work the handler posts there can run, and fails
        // after 20 seconds. result.get() then rethrows any exception of the block, wrapped in an
        // ExecutionException.
        waitUntil(20) { result.isDone }
        return result.get()
    }

    @Test
    fun fetchesWithStoredCredentialsThenRefreshes() {
        ModelManager.usernameStore.store("resident")
        ModelManager.passwordStore.store("quay-resident-1")

        val first = offMain { MainAuthenticationHandler().getToken() }!!
        val firstRefresh = oAuthManager.authTokenBag()!!.refreshToken!!
        // The returned value carries a Bearer prefix. Without it, the value is the key of the
        // server's access token record, whose user must be the stored one.
        assertEquals("resident", server.find("AccessTokens", "Token", first.value.removePrefix("Bearer "))!!.get("UserName").asString)

        val second = offMain { MainAuthenticationHandler().getToken() }!!
        assertNotEquals(first.value, second.value)
        // With a token already held, the second call used the refresh token, and the server no
        // longer keeps the one it spent.
        assertNull("the refresh token is spent", server.find("RefreshTokens", "Token", firstRefresh))
        assertEquals(second.value, oAuthManager.authTokenBag()!!.value)
    }

    @Test
    fun tokenWithoutTheRequiredScopeIsFetchedAgainNotRefreshed() {
        ModelManager.usernameStore.store("resident")
        ModelManager.passwordStore.store("quay-resident-1")
        val payload = Base64.encodeToString("{\"scope\":[\"offline_access\"]}".toByteArray(), Base64.NO_WRAP)
        // Writes a token bag straight into the app's preferences, and commit() finishes the write
        // before the handler reads it. The access token's middle part is the Base64 of a JSON
        // payload whose scope lists only offline_access.
        RuntimeEnvironment.getApplication().getSharedPreferences("private_storage_name", Context.MODE_PRIVATE).edit()
            .putString("oauth_token_bag_pref", "{\"access_token\":\"e30.$payload.x\",\"token_type\":\"Bearer\",\"refresh_token\":\"unknown\",\"expires_in\":3600}")
            .commit()

        val token = offMain { MainAuthenticationHandler().getToken() }!!
        val record = server.find("AccessTokens", "Token", token.value.removePrefix("Bearer "))!!
        // The new record carries both scopes, so the token came from a new request rather than
        // from the stored bag.
        assertEquals("offline_access internal_resident_app_apis", record.get("Scope").asString)
    }

    @Test
    fun refusedRefreshEndsTheSession() {
        ModelManager.usernameStore.store("resident")
        ModelManager.passwordStore.store("quay-resident-1")
        assertNotNull(offMain { MainAuthenticationHandler().getToken() })
        ModelManager.businessesDisclaimerShown.store(true)
        // With the server's refresh tokens gone, the next refresh is refused.
        server.collection("RefreshTokens").removeAll { true }

        assertNull(offMain { MainAuthenticationHandler().getToken() })
        waitUntil { oAuthManager.authTokenBag() == null }
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        assertNull(ModelManager.usernameStore.load())
        assertNull(ModelManager.passwordStore.load())
        assertEquals("kept on logout", true, ModelManager.businessesDisclaimerShown.load())
    }
}

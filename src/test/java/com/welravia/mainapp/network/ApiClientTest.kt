package com.welravia.mainapp.network

import com.welravia.authorization.oauth.OAuthManager
import com.welravia.clancyquay.AppTest
import com.welravia.core.network.RetrofitException
import com.welravia.mainapp.core.model.ModelManager
import com.welravia.mainapp.instructions.model.FrontDeskInstruction
import com.welravia.mainapp.login.view.viewcontrollers.activities.LoginActivity
import com.welravia.mainapp.networkold.retrofit.BLApiServiceOld
import io.sentry.Sentry
import io.sentry.event.Event
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import java.util.concurrent.Executors

/**
 * Exercises the app's HTTP client against the test server. It covers token fetching and renewal
 * for OData calls, and how HTTP and network failures become RetrofitException kinds. It also
 * checks the Sentry reports for bad requests and the end of the session when the older API refuses
 * the user. Each blocking call runs through offMain on a fresh single-thread executor while the
 * test thread polls. failure() wraps offMain and hands back the caught RetrofitException.
 */
class ApiClientTest : AppTest() {
    /**
     * Submits the block to a new single-thread executor and polls with waitUntil(20) until it is
     * done. get() then returns the value or rethrows the block's exception wrapped in
     * ExecutionException.
     */
    private fun <T> offMain(block: () -> T): T {
        val result = Executors.newSingleThreadExecutor().submit(block)
        waitUntil(20) { result.isDone }
        return result.get()
    }

    /**
     * Returns null when the block succeeds, so the !! fails the test if no RetrofitException was
     * thrown. Other exceptions escape through get().
     */
    private fun failure(block: () -> Any?): RetrofitException =
        offMain { try { block(); null } catch (e: RetrofitException) { e } }!!

    @Test
    fun odataCallGetsItsOwnToken() {
        signIn()
        // Clearing the OAuth manager leaves no token, so the next OData call has to fetch one.
        GlobalContext.get().get<OAuthManager>().clear()
        val before = server.collection("AccessTokens").size()

        assertTrue(offMain { BLClient.checkIsPushNotificationsInBeta().blockingGet() }.isInBeta())
        // The app's background sync may fetch tokens too, so at least one new token.
        assertTrue(server.collection("AccessTokens").size() > before)
    }

    @Test
    fun refusedTokenIsRenewedAndTheCallRetried() {
        signIn()
        // Removing every token on the server makes the client's stored token unknown there. The
        // call is therefore refused and must be retried with a renewed token.
        server.collection("AccessTokens").removeAll { true }

        assertTrue(offMain { BLClient.checkIsPushNotificationsInBeta().blockingGet() }.isInBeta())
        // The app's background sync may renew at the same time, so at least one new token.
        assertTrue(server.collection("AccessTokens").size() >= 1)
    }

    @Test
    fun httpAndNetworkFailuresAreMappedAndBadRequestsReported() {
        signIn()
        val events = mutableListOf<Event>()
        // Returning false records each event without sending it.
        Sentry.getStoredClient().addShouldSendEventCallback { events.add(it); false }

        val refused = failure { BLClient.oldApiService.createFrontDeskInstruction(FrontDeskInstruction()).blockingGet() }
        assertEquals(RetrofitException.Kind.HTTP, refused.kind)
        assertEquals(400, refused.errorCode)
        // single() requires that exactly one event was reported for the 400.
        val event = events.single()
        assertEquals("POST FrontDeskInstructions 400", event.message)
        assertEquals(400, event.extra["Code"])

        // Nothing listens on port 1 of the loopback address, so the call fails to connect. The
        // event count staying at 1 shows that network failures are not reported.
        val unreachable = failure { BLApiServiceOld.create("http://127.0.0.1:1/").login("resident", "x").blockingGet() }
        assertEquals(RetrofitException.Kind.NETWORK, unreachable.kind)
        assertEquals(1, events.size)
    }

    @Test
    fun oldApiRefusingTheUserEndsTheSession() {
        signIn()
        server.find("Users", "UserName", "resident")!!.addProperty("Password", "changed-elsewhere")
        // The finally block restores the password so that later tests in this JVM can still sign
        // in as the resident.
        try {
            val refused = failure { BLClient.getBuilding("1").blockingGet() }
            assertEquals("The user name or password is incorrect.", refused.localizedDescription)

            assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
            assertNull(ModelManager.usernameStore.load())
            // Once the session ends, the token bag is null.
            assertFalse(GlobalContext.get().get<OAuthManager>().authTokenBag() != null)
        } finally {
            server.find("Users", "UserName", "resident")!!.addProperty("Password", "quay-resident-1")
        }
    }
}

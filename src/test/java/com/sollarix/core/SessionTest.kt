/*
 * Tests sign-in, token refresh and logout through the auth repository. Each test starts signed out
 * and calls signIn itself when it needs a session. Results arrive as LiveData, which await and
 * done drive. The outcome is then checked in the SDK's database, its shared preferences and files,
 * and the server's records. Token expiry and refusal are forced by editing the server's token
 * records under the server's lock.
 */
package com.sollarix.core

import com.google.gson.JsonObject
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs 1 and 2: start-up, sign-in (password, OAuth code, e-mailed code), token refresh, logout. */
class SessionTest : SdkTest() {

    @Test
    fun startUpBuildsTheRepositoriesAndSignsInWithPassword() {
        // No session exists yet, since the base class's start-up leaves the resident signed out.
        assertFalse(core.authRepository.isLoggedIn().await())
        signIn()
        assertEquals("Ada", core.accountRepository.getMyAccount(false).done().data!!.firstName)
    }

    @Test
    fun wrongPasswordAndLockedAccountAreRefusedWithTheirCodes() {
        val wrong = core.authRepository.auth("resident@clancyquay.test", "nope").done()
        assertEquals(SollarixErrorCode.INVALID_CREDENTIALS, wrong.errorCode)
        assertEquals(SollarixErrorCode.ACCOUNT_LOCKED, core.authRepository.auth("locked@clancyquay.test", "Secret123").done().errorCode)
        // Neither refused sign-in leaves an auth pair in the local database.
        assertNull(db { it.authDao.getAuthPair() })
    }

    @Test
    fun oAuthCodeSignsInOnce() {
        val signIn = core.authRepository.authWithToken("auth-code-1", "clancyquay-app", "clancyquay://oauth", "stand-in-secret")
        assertEquals(Status.SUCCESS, signIn.done().status)
        // The test waits until a gateway row is stored locally before reading the account.
        eventually { db { it.gatewayDao.get() } != null }
        assertEquals(11L, core.accountRepository.getMyAccount(false).done().data!!.id)
        val again = core.authRepository.authWithToken("auth-code-1", "clancyquay-app", "clancyquay://oauth", "stand-in-secret")
        // The same authorisation code is refused the second time.
        assertEquals(Status.ERROR, again.done().status)
    }

    @Test
    fun emailedCodeSetsThePasswordAndSignsIn() {
        val email = "newcomer@clancyquay.test"
        // The account has no password yet; 246810 is the code checked together with the e-mail.
        assertEquals(false, core.authRepository.getAccountHasPassword(email, "246810").done().data)
        // Setting the password with that code also signs in, which the next line waits for.
        assertEquals(Status.SUCCESS, core.authRepository.setPassword(email, "246810", "Fresh456").done().status)
        core.authRepository.isLoggedIn().await { it == true }
        assertEquals("Fresh456", record("cloud_accounts", 13)["password"].asString)
        // A reset mail brings a new code, which signs in as well.
        assertTrue(core.authRepository.sendPasswordResetEmail(email).await())
        // The server keeps each sent mail with its code, and the last one is the reset mail just
        // sent.
        val code = records("cloud_mails").last()["code"].asString
        assertTrue(core.authRepository.authVerify(email, code).await())
        // A code works once: the second verify is awaited until it yields false.
        assertFalse(core.authRepository.authVerify(email, code).await { it != null && !it })
    }

    @Test
    fun expiredTokenIsRefreshedAndTheCallRetried() {
        signIn()
        val old = db { it.authDao.getAuthPair()!!.jwt }
        // Setting expires to 0 on the matching token records makes the current access token
        // expired.
        expireTokens { it["access"].asString == old }
        assertEquals(Status.SUCCESS, core.accountRepository.getMyAccount(true).done().status)
        // The retried call succeeds, and the stored access token has been replaced.
        assertNotEquals(old, db { it.authDao.getAuthPair()!!.jwt })
    }

    @Test
    fun rejectedRefreshSignsOut() {
        signIn()
        // With every token gone from the server, the refresh is refused, and the session must end.
        synchronized(server) { server.collection("cloud_tokens").removeAll { true } }
        assertEquals(Status.ERROR, core.accountRepository.getMyAccount(true).done().status)
        eventually { logoutsProcessed == 1 }
        assertEquals(false, core.authRepository.isLoggedIn().await { it == false })
    }

    @Test
    fun logoutSignsTheDeviceOutAndWipesStoredData() {
        signIn()
        core.roomRepository.getRooms().await { it?.data?.isNotEmpty() == true }
        core.mobileDevicesRepository.registerMobileDevice(app, "push-1").done()
        // Subscribing to live state creates the keystore file checked next, and the lasting
        // observer keeps the subscription open.
        core.featureRepository.subscribeToFeatureUpdatesForCurrentUnit().apply { observeForever { } }.await { it?.status == Status.SUCCESS }
        val keystore = java.io.File(app.filesDir, "aws_iot_keystore.p12")
        assertTrue(keystore.exists())
        core.authRepository.logout()
        eventually { logoutsProcessed == 1 }
        // This record overload finds the device by its push id, not by a numeric id.
        assertFalse(record("cloud_mobile_devices", "push-1")["registered"].asBoolean)
        assertNull(db { it.authDao.getAuthPair() })
        assertTrue(db { it.deviceDao.findDeviceWithFeatures(71) } == null)
        assertTrue(app.getSharedPreferences("mobileDevicesRepositorySharedPreferences", 0).all.isEmpty())
        assertFalse(keystore.exists())
        assertTrue(records("cloud_certificates").single()["revoked"].asBoolean)
        // await returns the first false value, so the assertion passes once the SDK reports signed
        // out.
        assertFalse(core.authRepository.isLoggedIn().await { it == false })
    }

    private fun expireTokens(which: (JsonObject) -> Boolean) = synchronized(server) {
        // Only records that have an access field and that the predicate picks are changed.
        server.collection("cloud_tokens").map { it.asJsonObject }.filter { it.has("access") && which(it) }.forEach { it.addProperty("expires", 0) }
    }

    /**
     * Overloads the base record to match on mobileDeviceId; first throws if no record matches.
     */
    private fun record(collection: String, mobileDeviceId: String): JsonObject =
        records(collection).first { it["mobileDeviceId"].asString == mobileDeviceId }
}

/*
 * Checks that changes to the signed-in resident's account end up stored on the in-process server.
 * Each test calls a method of the core's account repository and waits for a result that is no
 * longer loading, using done or await. It then reads the server's records to confirm the change.
 * The @Before method signs the resident in after the base class has started the core, so every
 * test runs with a session.
 */
package com.sollarix.core

import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** Job 3: the account and its profile. */
class AccountTest : SdkTest() {

    @Before
    fun signInResident() = signIn()

    @Test
    fun profileEditsReachTheServer() {
        val accounts = core.accountRepository
        assertEquals(Status.SUCCESS, accounts.updateAccountName(11, "Ada", "Quinn").done().status)
        assertEquals(Status.SUCCESS, accounts.updatePhoneNumber(11, "555-0199").done().status)
        assertEquals(Status.SUCCESS, accounts.sendFeedback("Lovely building").done().status)
        accounts.getMyAccount(false).done()
        accounts.markOnboardingCompleted()
        // Completing onboarding returns nothing to wait for, so the test polls the server record
        // until the flag is true.
        eventually { record("cloud_accounts", 11)["onboardingComplete"].asBoolean }
        assertEquals(true, accounts.isOnboardingCompleted().done().data)
        val stored = record("cloud_accounts", 11)
        assertEquals("Quinn", stored["lastName"].asString)
        assertEquals("555-0199", stored["phoneNumber"].asString)
        assertEquals("Lovely building", records("cloud_feedback").single()["text"].asString)
        // The predicate keeps polling past any emission whose last name is not yet the new one.
        assertEquals("Quinn", accounts.getMyAccount(false).await { it?.data?.lastName == "Quinn" }.data!!.lastName)
        assertEquals(52L, accounts.getResidencyForUnit(32).await { it?.data != null }.data!!.id)
    }

    @Test
    fun passwordChangeNeedsTheCurrentPassword() {
        val wrong = core.accountRepository.resetPassword("guess", "Next789").done()
        // The refusal is checked by its exact error code, and a call with the correct current
        // password then succeeds.
        assertEquals(SollarixErrorCode.INVALID_CREDENTIALS, wrong.errorCode)
        assertEquals(Status.SUCCESS, core.accountRepository.resetPassword("Secret123", "Next789").done().status)
        assertEquals("Next789", record("cloud_accounts", 11)["password"].asString)
    }

    @Test
    fun revokingAnIntegrationAndSigningOutEverywhereEndSessions() {
        assertEquals(true, core.accountRepository.deleteClientToken("voice-assistant").done().data)
        assertTrue(records("cloud_integrations").isEmpty())
        assertTrue(records("cloud_tokens").none { it.has("clientId") })
        assertEquals(true, core.accountRepository.signOutOfAllDevices().done().data)
        assertTrue(records("cloud_tokens").isEmpty())
        // logoutsProcessed is counted by the listener passed to initialize in the base class, so a
        // count of one shows that this device's session ended too.
        eventually { logoutsProcessed == 1 }
    }
}

package com.welravia.mainapp.login

import android.os.Looper
import android.widget.TextView
import androidx.work.WorkManager
import com.welravia.clancyquay.AppTest
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.model.SyncManager
import com.welravia.mainapp.core.model.workers.LoginWorker
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import com.welravia.mainapp.login.view.viewcontrollers.activities.BuildingSelectionActivity
import com.welravia.mainapp.login.view.viewcontrollers.activities.LoginActivity
import com.welravia.mainapp.login.view.viewcontrollers.activities.SplashActivity
import com.welravia.mainapp.profile.syncOnce
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J1 launch routing and J2 sign-in, from the splash and the login screen against the stand-in server. */
class SignInTest : AppTest() {

    private fun splash(): String {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        return nextStarted().component!!.className
    }

    /** The message of the dialog that the login screen shows once the sign-in fails. */
    private fun shownError(): String {
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.isNotEmpty() == true }
        return ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
    }

    @Test
    fun launchGoesToLoginThenHome() {
        assertEquals(LoginActivity::class.java.name, splash())
        assertEquals(HomeActivity::class.java.name, signIn().component!!.className)
        assertEquals(HomeActivity::class.java.name, splash())
    }

    @Test
    fun signedOutStartLeavesTheLoginScreenAloneAndItsOneTapSignsIn() {
        online()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val login = launch<LoginActivity>(nextStarted())
        val work = WorkManager.getInstance(login)
        // What the start queued has run, and what it sent has reached the main thread: no logout started a screen
        waitUntil(20) { work.getWorkInfosForUniqueWork(SyncManager.SYNC_WORK_NAME).get().all { it.state.isFinished } }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        submitLogin("resident", "quay-resident-1", login)
        launch<HomeActivity>(nextStarted())
        // Home syncs once signed in
        assertFalse(work.getWorkInfosForUniqueWork(SyncManager.SYNC_WORK_NAME).get().isEmpty())
    }

    @Test
    fun severalBuildingsGoToSelectionAlsoOnTheNextLaunch() {
        assertEquals(BuildingSelectionActivity::class.java.name, signIn("owner", "quay-owner-2").component!!.className)
        assertEquals(BuildingSelectionActivity::class.java.name, splash())
    }

    @Test
    fun wrongPasswordShowsTheInvalidCredentialsError() {
        submitLogin("resident", "wrong")
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_invalid_credentials), shownError())
    }

    @Test
    fun noBuildingShowsTheEmptyBuildingsError() {
        submitLogin("newcomer", "quay-newcomer-3")
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_empty_buildings), shownError())
    }
}

/** Its own class, so its own JVM: its sync waits for the network, which WorkManager tracks on the JVM's first Application. */
class SignInLoginWorkTest : AppTest() {
    @Test
    fun occupantsEmissionsAfterSignInQueueNoLoginWork() {
        val home = launch<HomeActivity>(signIn())
        val loginWork = { WorkManager.getInstance(home).getWorkInfosByTag(LoginWorker.tag).get().size }
        val queued = loginWork()
        // The sync stores the occupant and much else: each change emits the occupant again
        syncOnce(home)
        assertEquals(queued, loginWork())
    }
}

/*
 * Acts as a routing screen that sets no layout. It reads stored state, starts the first real
 * screen, triggers a sync and finishes. The decision depends on four inputs: how many BuildingOld
 * records the default Realm holds, ModelManager.credentials, AuthService.isLoggedIn and
 * ModelManager.accountAuthorized. Every path ends with SyncManager.instance.sync() and finish(),
 * so the splash never stays on the back stack.
 */
package com.welravia.mainapp.login.view.viewcontrollers.activities

import android.content.Intent
import android.os.Bundle
import com.welravia.mainapp.BLApplication
import com.welravia.mainapp.auth.AuthService
import com.welravia.mainapp.buildings.model.BuildingOld
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.core.model.ModelManager
import com.welravia.mainapp.core.model.SyncManager
import com.welravia.mainapp.core.view.viewcontrollers.activities.BaseMvpActivity
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import com.google.firebase.messaging.RemoteMessage
import io.realm.Realm

class SplashActivity : BaseMvpActivity() {

    /**
     * True only when no buildings are stored, credentials are present and the user is not logged
     * in. The Realm instance is closed right after the count, because each getDefaultInstance call
     * must be paired with close.
     */
    private fun needsBuildingSetup(): Boolean {
        val realm = Realm.getDefaultInstance()
        val buildingsCount = realm.where(BuildingOld::class.java).count()
        realm.close()
        return buildingsCount == 0L && ModelManager.credentials.value != null && !AuthService.isLoggedIn()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent: Intent?

        if (needsBuildingSetup()) {
            //if the credentials are there but no buildings are stored, go home
            intent = HomeActivity.FACTORY.createIntent(this)
            startActivity(intent)
        } else {
            //just default behavior if no credentials go to login, if credentials, go to buildings, then home

            if (AuthService.isLoggedIn()) {
                // Only an explicit false matches, so a null value takes the else branch like true.
                // When it is false, no activity is started here; refreshSession runs and the
                // splash still finishes.
                if (ModelManager.accountAuthorized.value == false) {
                    BLApplication.refreshSession()
                } else {
                    intent = HomeActivity.FACTORY.createIntent(this).apply {
                        // Forwards a RemoteMessage from the incoming extras under a different key.
                        // When there is no such extra, the safe call and the nullable cast pass
                        // null.
                        putExtra("push_notification_remote_message_extra", this@SplashActivity.intent.extras?.getParcelable("remote_message_extra") as RemoteMessage?)
                    }
                    startActivity(intent)
                }
            } else {
                // Credentials without a login lead to building selection only if a building
                // summary exists and reports setup complete. A missing summary or incomplete setup
                // falls back to login.
                intent = if (ModelManager.credentials.value != null) {
                    val summary = BuildingRepository.instance.getBuildingSummary()
                    if (summary != null && summary.isSetupComplete) {
                        BuildingSelectionActivity.createIntent(this)
                    } else {
                        LoginActivity.createIntent(this)
                    }
                } else {
                    //go to login
                    LoginActivity.createIntent(this)
                }
                startActivity(intent)
            }

        }

        SyncManager.instance.sync()
        finish()
    }
}

package com.welravia.mainapp

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Configuration
import androidx.work.WorkManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.sollarix.core.external.SollarixCore
import com.sollarix.core.repository.auth.AuthRepository
import com.welravia.authorization.di.oauthModule
import com.welravia.clancyquay.R
import com.welravia.mainapp.authorization.AuthorizationRepository
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.core.model.ModelManager
import com.welravia.mainapp.core.model.WelraViaRealmMigration
import com.welravia.mainapp.core.utils.NotificationHelper
import com.welravia.mainapp.core.utils.createLoginIntent
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import com.welravia.mainapp.network.BLClient
import com.welravia.mainapp.network.di.networkToolsModule
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmConfiguration
import io.sentry.Sentry
import io.sentry.android.AndroidSentryClientFactory
import io.sentry.event.UserBuilder
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * The app: at start it wires the dependencies (Koin), opens the local store (Realm), and starts the smart-home
 * SDK, WorkManager, error reporting, analytics and notifications. It also ends and renews the user's session.
 */
open class BLApplication : Application(), Configuration.Provider {

    override fun onCreate() {
        super.onCreate()
        application = this

        // A host that creates the Application again in one process (a test host) gets a fresh graph.
        stopKoin()
        startKoin {
            androidContext(this@BLApplication)
            modules(oauthModule, networkToolsModule)
        }

        Realm.init(this)
        Realm.setDefaultConfiguration(
            RealmConfiguration.Builder()
                .schemaVersion(REALM_SCHEMA_VERSION)
                .migration(WelraViaRealmMigration())
                .build()
        )

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        notificationHelper = NotificationHelper(this)
        initSentry()
        BLClient.start()

        sollarixSdk = SollarixCore().also {
            it.initialize(this, getString(R.string.app_name), object : AuthRepository.OnLogoutListener {
                override fun onLogoutProcessed() {}
            })
        }

        ModelManager.INSTANCE.pushBetaStorage.let { it.preferences.registerOnSharedPreferenceChangeListener(it) }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(UnauthorizedErrorReceiver)
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(UnauthorizedErrorReceiver, IntentFilter(UNAUTHORIZED_ERROR_ACTION))
    }

    /** WorkManager starts on its first use with this configuration. */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    /**
     * The old API refused the user: a full logout ends the session; otherwise the account is marked unauthorized,
     * so the next start renews its authorization.
     */
    private object UnauthorizedErrorReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getBooleanExtra("unauthorized_error_full_logout_extra", false)) {
                logout()
            } else {
                ModelManager.accountAuthorized.store(false)
            }
        }
    }

    companion object {
        const val UNAUTHORIZED_ERROR_ACTION = "com.welravia.clancyquay.unauthorized_error_action"

        /** The version of the Realm schema; WelraViaRealmMigration brings older stores up to it. */
        private const val REALM_SCHEMA_VERSION = 9L

        private lateinit var application: BLApplication

        lateinit var firebaseAnalytics: FirebaseAnalytics
            private set

        lateinit var sollarixSdk: SollarixCore
            private set

        lateinit var notificationHelper: NotificationHelper
            private set

        fun getInstance(): Application = application

        /** (Re)starts error reporting, with the signed-in user and the current building on each event. */
        fun initSentry() {
            Sentry.init(AndroidSentryClientFactory(application))
            Sentry.getContext().user = UserBuilder().setUsername(ModelManager.usernameStore.value).build()
            BuildingRepository.currentBuilding?.let { Sentry.getContext().addTag("building", it.remoteId ?: it.localId) }
        }

        /**
         * Ends the session: stops pending and running work first (a running login would store the credentials again),
         * forgets the user's data and tokens, and opens the login screen.
         */
        fun logout() {
            WorkManager.getInstance(application).cancelAllWork().result.get()
            ModelManager.INSTANCE.clearAll()
            BLClient.clearSession()
            Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.deleteAll() } }
            application.startActivity(createLoginIntent())
        }

        /** Renews the account's authorization with the stored credentials, then opens home; on failure logs out. */
        fun refreshSession() {
            AuthorizationRepository.authorize(ModelManager.usernameStore.value ?: "", ModelManager.passwordStore.value ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    application.startActivity(HomeActivity.FACTORY.createIntent(application).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }, { logout() })
        }
    }
}
